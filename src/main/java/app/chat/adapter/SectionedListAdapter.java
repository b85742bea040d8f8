/*
 * Wraps another list adapter and inserts a non-clickable header row wherever the first letter of
 * the parallel contactNames list changes. rebuildSections fills two position maps, one for header
 * titles and one for wrapped-adapter positions, and every adapter method first asks
 * isSectionPosition, then either serves the header or forwards to the wrapped adapter with the
 * translated position. The maps are rebuilt at construction and whenever the wrapped adapter
 * reports a change, so contactNames must stay index-aligned with it and hold at least its count of
 * entries.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SectionedListAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private ArrayList<String> contactNames;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			rebuildSections();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			rebuildSections();
		}
	};

	private final ListAdapter wrappedAdapter;
	protected final LayoutInflater inflater;
	/**
	 * Combined-list position to header title; insertion order follows position order.
	 */
	private final Map<Integer, String> sectionTitles = new LinkedHashMap<Integer, String>();
	/**
	 * Combined-list position to the wrapped adapter's position for each ordinary row.
	 */
	private final Map<Integer, Integer> sourcePositions = new LinkedHashMap<Integer, Integer>();
	/**
	 * Remembers which title each header view was last bound to; a recycled view's entry is
	 * replaced.
	 */
	private final Map<View, String> viewSections = new HashMap<View, String>();
	/**
	 * Wrapped adapter's type count plus one, the extra type being reserved for headers.
	 */
	private int viewTypeCount;

	public SectionedListAdapter(Context context, LayoutInflater inflater,ListAdapter wrappedAdapter,ArrayList<String> contactNames) {
		this.wrappedAdapter = wrappedAdapter;
		this.inflater = inflater;
		this.contactNames = contactNames;

		// Keeps the position maps in step with the wrapped data, since onChanged and onInvalidated
		// both call rebuildSections.
		wrappedAdapter.registerDataSetObserver(dataObserver);

		rebuildSections();
		this.context = context;
	}

	private View createSectionView() {
		return inflater.inflate(R.layout.contacts_section_adapter, null);
	}

	private Integer getSourcePosition(int position) {
		return sourcePositions.get(position);
	}

	/**
	 * Reuses convertView when given; getItemViewType keeps header positions on their own type, so
	 * only header views should arrive here.
	 */
	private View bindSectionView(View view, String title) {
		if (view == null) {
			view = createSectionView();
		}

		bindHeader(title, view);

		setViewSection(title, view);

		return view;
	}

	private boolean sameSection(String section1, String section2) {
		if (section1 == null) {
			return section2 == null;
		}

		return section1.equals(section2);
	}

	private synchronized void setViewSection(String title, View view) {
		if (viewSections.containsKey(view)) {
			viewSections.remove(view);
		}
		viewSections.put(view, title);
	}

	private void bindHeader(String title, View view) {
		LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.ll_zone_item);
		TextView headerTextView = (TextView) view.findViewById(R.id.listTextView);
		headerTextView.setTypeface(AppUtils.getTypeface(context));
		headerTextView.setEnabled(false);
		headerTextView.setText(title);
		progressLayout.setOnClickListener(null);

	}

	// Inserts a header row before each run of names sharing the same first letter.
	private synchronized void rebuildSections() {
		this.sectionTitles.clear();
		this.sourcePositions.clear();
		this.viewTypeCount = wrappedAdapter.getViewTypeCount() + 1;

		// Starting at null makes the first row always get a header, even if its name is empty.
		String previousSection = null;

		int adapterCount = wrappedAdapter.getCount();
		int sectionsCount = 0;
		String currentSection = "";
		for (int i = 0; i < adapterCount; i++) {
			if (contactNames.get(i).length() > 0) {
				// Locale.ENGLISH keeps the uppercase letter independent of the device locale;
				// empty names fall into a "" section.
				currentSection = contactNames.get(i).toString().substring(0, 1).toUpperCase(Locale.ENGLISH);
			} else {
				currentSection = "";
			}
			// Example: names "anna", "Alan", "bob" give header "A" at 0, rows at 1 and 2, header
			// "B" at 3, row at 4; getCount is 5.
			if (!sameSection(previousSection, currentSection)) {
				sectionTitles.put(sectionsCount, currentSection);
				previousSection = currentSection;
				sectionsCount++;
			}
			// Every wrapped item takes one combined slot, after its header when one was just
			// added.
			sourcePositions.put(sectionsCount, i);
			sectionsCount++;
		}

	}

	@Override
	public boolean areAllItemsEnabled() {
		// Any header makes the answer false, because isEnabled reports headers as disabled.
		return sectionTitles.isEmpty() && wrappedAdapter.areAllItemsEnabled();
	}

	public synchronized boolean isSectionPosition(int position) {
		return sectionTitles.containsKey(position);
	}

	@Override
	public synchronized int getCount() {
		return this.sectionTitles.size() + this.sourcePositions.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if (isSectionPosition(position)) {
			return this.sectionTitles.get(position);
		}

		// Position must be below getCount; otherwise the map returns null and unboxing it fails.
		int sourcePosition = getSourcePosition(position);
		return wrappedAdapter.getItem(sourcePosition);
	}

	@Override
	public long getItemId(int position) {
		if (isSectionPosition(position)) {
			// Header ids come from the title's hash, so two headers with the same title would
			// share an id.
			return this.sectionTitles.get(position).hashCode();
		}

		int sourcePosition = getSourcePosition(position);
		return wrappedAdapter.getItemId(sourcePosition);
	}

	@Override
	public int getItemViewType(int position) {
		if (isSectionPosition(position)) {
			// Last type index, one past every wrapped type, so header and row views are never
			// recycled into each other.
			return this.viewTypeCount - 1;
		}

		int sourcePosition = getSourcePosition(position);
		return wrappedAdapter.getItemViewType(sourcePosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionPosition(position)) {
			return bindSectionView(convertView, this.sectionTitles.get(position));
		}

		int sourcePosition = getSourcePosition(position);
		return wrappedAdapter.getView(sourcePosition, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return this.viewTypeCount;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		// With no wrapped items rebuildSections adds no headers, so this matches getCount being
		// zero.
		return wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		if (isSectionPosition(position)) {
			return false;
		}

		int sourcePosition = getSourcePosition(position);
		return wrappedAdapter.isEnabled(sourcePosition);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// List observers attach to the wrapped adapter, so they are notified directly by its
		// changes.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

}
