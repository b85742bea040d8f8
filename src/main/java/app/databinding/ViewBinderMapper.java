/*
 * Maps layout resource ids to data binding classes for fourteen layouts and back. A static
 * SparseIntArray turns each R.layout id into a local index from 1 to 14, and that index minus one
 * also selects the layout's name in LAYOUT_NAMES. getDataBinder switches on the index, checks the
 * root view's tag against "layout/" + name + "_0" and builds the matching binding class.
 * getLayoutId does the reverse, from tag to layout id, and collectDependencies names the library's
 * base adapters mapper as the single other mapper.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.databinding.BackupSettingsBinding;
import app.ui.databinding.ManualRlBinding;
import app.ui.databinding.RestoreBackupBinding;
import app.ui.databinding.RecLayoutBinding;
import app.ui.databinding.FaqContactsBinding;
import app.ui.databinding.ChatPreviewBinding;
import app.ui.databinding.FaqCheckListBinding;
import app.ui.databinding.LightDarkBinding;
import app.ui.databinding.PrivacyBinding;
import app.ui.databinding.ActivitySettingsBinding;
import app.ui.databinding.ActivityStatusSettingsBinding;
import app.ui.databinding.ActivityStorageDataBinding;
import app.ui.databinding.ActivityThemeBinding;
import app.ui.databinding.PreviewMediaLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class ViewBinderMapper extends DataBinderMapper {

  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean that a layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYBACKUP = 1;

  private static final int LAYOUT_ACTIVITYBACKUPFOUND = 2;

  private static final int LAYOUT_ACTIVITYBACKUPFOUNDITEM = 3;

  private static final int LAYOUT_ACTIVITYBACKUPFOUNDLIST = 4;

  private static final int LAYOUT_ACTIVITYCHANGECURRENCY = 5;

  private static final int LAYOUT_ACTIVITYCHATIMAGEPREVIEW = 6;

  private static final int LAYOUT_ACTIVITYFONTSIZE = 7;

  private static final int LAYOUT_ACTIVITYLANGUAGESUPPORT = 8;

  private static final int LAYOUT_ACTIVITYLASTSEENSEETINGS = 9;

  private static final int LAYOUT_ACTIVITYSETTINGS = 10;

  private static final int LAYOUT_ACTIVITYSTATUSSETTINGS = 11;

  private static final int LAYOUT_ACTIVITYSTORGEDATA = 12;

  private static final int LAYOUT_ACTIVITYTHEME = 13;

  private static final int LAYOUT_ITEMCHATIMAGEPREVIEW = 14;

  /**
   * The order must match the constants: constant n names entry n-1, so LAYOUT_ACTIVITYTHEME (13)
   * reads LAYOUT_NAMES[12], "activity_theme". getLayoutId relies on this to rebuild tags.
   */
  private static final String[] LAYOUT_NAMES = {"activity_backup", "activity_backupfound",
      "activity_backupfound_item", "activity_backupfound_list", "activity_change_currency",
      "activity_chat_image_preview", "activity_fontsize", "activity_language_support",
      "activity_last_seen_seetings", "activity_settings", "activity_status_settings",
      "activity_storge_data", "activity_theme", "item_chat_imagepreview"};

  /**
   * Capacity 14 matches the fourteen puts below, so filling the array never has to grow it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_backup, LAYOUT_ACTIVITYBACKUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_backupfound, LAYOUT_ACTIVITYBACKUPFOUND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_backupfound_item, LAYOUT_ACTIVITYBACKUPFOUNDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_backupfound_list, LAYOUT_ACTIVITYBACKUPFOUNDLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_change_currency, LAYOUT_ACTIVITYCHANGECURRENCY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_chat_image_preview, LAYOUT_ACTIVITYCHATIMAGEPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_fontsize, LAYOUT_ACTIVITYFONTSIZE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_language_support, LAYOUT_ACTIVITYLANGUAGESUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_last_seen_seetings, LAYOUT_ACTIVITYLASTSEENSEETINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_status_settings, LAYOUT_ACTIVITYSTATUSSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_storge_data, LAYOUT_ACTIVITYSTORGEDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.activity_theme, LAYOUT_ACTIVITYTHEME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.midero.chat.R.layout.item_chat_imagepreview, LAYOUT_ITEMCHATIMAGEPREVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that isn't in the table gives 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must have a tagged root: no tag throws RuntimeException, and a tag other
      // than the expected "_0" form throws IllegalArgumentException naming the layout and the tag
      // received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Every case accepts just one tag, the "layout/NAME_0" form for its own layout, and builds
        // a binding from the shared component and root view.
        case  LAYOUT_ACTIVITYBACKUP: {
          if ("layout/activity_backup_0".equals(tag)) {
            return new BackupSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKUPFOUND: {
          if ("layout/activity_backupfound_0".equals(tag)) {
            return new ManualRlBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backupfound is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKUPFOUNDITEM: {
          if ("layout/activity_backupfound_item_0".equals(tag)) {
            return new RestoreBackupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backupfound_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKUPFOUNDLIST: {
          if ("layout/activity_backupfound_list_0".equals(tag)) {
            return new RecLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backupfound_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGECURRENCY: {
          if ("layout/activity_change_currency_0".equals(tag)) {
            return new FaqContactsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_currency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATIMAGEPREVIEW: {
          if ("layout/activity_chat_image_preview_0".equals(tag)) {
            return new ChatPreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFONTSIZE: {
          if ("layout/activity_fontsize_0".equals(tag)) {
            return new FaqCheckListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fontsize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGESUPPORT: {
          if ("layout/activity_language_support_0".equals(tag)) {
            return new LightDarkBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_support is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLASTSEENSEETINGS: {
          if ("layout/activity_last_seen_seetings_0".equals(tag)) {
            return new PrivacyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_last_seen_seetings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATUSSETTINGS: {
          if ("layout/activity_status_settings_0".equals(tag)) {
            return new ActivityStatusSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_status_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORGEDATA: {
          if ("layout/activity_storge_data_0".equals(tag)) {
            return new ActivityStorageDataBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_storge_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHEME: {
          if ("layout/activity_theme_0".equals(tag)) {
            return new ActivityThemeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_theme is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATIMAGEPREVIEW: {
          if ("layout/item_chat_imagepreview_0".equals(tag)) {
            return new PreviewMediaLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_imagepreview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Multi-root layouts come through here. For a known layout the first view must still carry a
    // tag, yet the result is always null; a null or empty array returns null before any lookup.
    ViewDataBinding binding = null;
    if (views == null || views.length == 0) {
      return binding;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag matches no layout and gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // A tag reads "layout/NAME_0"; its layout is looked up among the ones this mapper binds.
    for (int i = 0; i < INTERNAL_LAYOUT_ID_LOOKUP.size(); i++) {
      int layoutId = INTERNAL_LAYOUT_ID_LOOKUP.keyAt(i);
      // Example: for "layout/activity_fontsize_0" the scan reaches the entry whose value is 7,
      // LAYOUT_NAMES[6] is "activity_fontsize", and that entry's key, R.layout.activity_fontsize,
      // is returned.
      if (tag.equals("layout/" + LAYOUT_NAMES[INTERNAL_LAYOUT_ID_LOOKUP.valueAt(i) - 1] + "_0")) {
        return layoutId;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout here declares a variable: "_all" (id 0) is the only binding id.
    return localId == 0 ? "_all" : null;
  }
}
