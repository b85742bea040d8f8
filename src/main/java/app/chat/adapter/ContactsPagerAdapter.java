/*
 * Supplies two help pages to a ViewPager: position 0 gets a HelpOneFragment and position 1 a
 * HelpTwoFragment, each created fresh when the pager asks for it.
 */
package app.chat.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.midero.chat.fragment.HelpOneFragment;
import com.midero.chat.fragment.HelpTwoFragment;

public class ContactsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Public and static, so getCount reads whatever value is set here; getItem's switch handles
     * only positions 0 and 1.
     */
    public static int pageCount=2;
    public ContactsPagerAdapter(Context context, FragmentManager fm) {

        super(fm);
    }
    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position){
        // Any position outside 0 and 1 falls through to default and returns this blank Fragment.
        Fragment fragmentInstance=new Fragment();;
        switch (position){
            case 0:
                fragmentInstance=new HelpOneFragment();
                break;
            case 1:

                fragmentInstance=new HelpTwoFragment();
                break;
            default:
        }
        return fragmentInstance;
    }
}
