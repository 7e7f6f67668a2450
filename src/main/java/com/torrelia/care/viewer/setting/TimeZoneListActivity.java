/*
 * Shows a searchable list of time zones and returns the picked one to the calling screen. An
 * intent flag chooses the data source: a TimeZoneModel parsed with Gson from TimezoneLoader's
 * JSON, or a TimeZoneBean list from DensityUtils. The adapter and click handler read whichever
 * field matches that flag. Each change to the search text reloads the full source, filters it by
 * name and toggles between the list and the empty view. Tapping a row puts that entry's fields in
 * a result Intent with RESULT_OK and finishes.
 */
package com.torrelia.care.viewer.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.carepro.resourcesmodule.TimezoneLoader;
import com.torrelia.framwork.bean.TimeZoneBean;
import com.torrelia.framwork.bean.TimeZoneModel;
import com.torrelia.framwork.bean.TimeZoneModelItem;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.utiles.DensityUtils;

import java.util.Iterator;
import java.util.List;

import app.config.IntentKeys;

@BindEventBus
public class TimeZoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView zoneListview;

    /**
     * Picks which source and which list field every other method reads; set once in initView from
     * the intent extra and false when the extra is absent.
     */
    private boolean isNewDevice;

    /**
     * Rows shown on the old-device path; each search replaces the field with a new filtered list
     * rather than editing it in place.
     */
    private List<TimeZoneBean> timeZonelist;

    /**
     * Rows shown on the new-device path, replaced the same way as timeZonelist.
     */
    private TimeZoneModel timeZoneItems;

    /**
     * Shown in place of the list when a search leaves no rows.
     */
    private View not_search_time_zone_layout;

    private TimeZoneAdapter serverListAdapter;

    private EditText time_zone_search_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.timezonelist);
        setTitleContent(R.string.time_zone_select_label);

        initView();
    }

    /**
     * Re-reads the whole source on every call instead of filtering the current rows, so both
     * narrowing and widening a query work; typing "Tok" and then deleting back to "To" starts
     * again from all entries.
     */
    private void getSearchTimeZone(String input) {
        if (isNewDevice) {
            String json = TimezoneLoader.getInstance().readTimezoneData(this);
            TimeZoneModel items = new Gson().fromJson(json, TimeZoneModel.class);
            Iterator<TimeZoneModelItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                TimeZoneModelItem item = iterator.next();
                // Entries with an empty name are never removed, so they stay in every search
                // result.
                if (!TextUtils.isEmpty(item.getName())) {
                    // Case-insensitive substring test: the name "Shanghai" and the input "shang"
                    // both become upper case ("SHANGHAI", "SHANG"), so the entry is kept.
                    if (!item.getName().toUpperCase().contains(input.toUpperCase())) {
                        // Removing through the iterator lets the list shrink during the loop
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
            // The adapter reads this field on every call, so assigning it before
            // notifyDataSetChanged is what makes the filtered rows appear.
            timeZoneItems = items;

            if (timeZoneItems.size() > 0) {
                zoneListview.setVisibility(View.VISIBLE);
                not_search_time_zone_layout.setVisibility(View.GONE);
            } else {
                not_search_time_zone_layout.setVisibility(View.VISIBLE);
                zoneListview.setVisibility(View.GONE);
            }
            serverListAdapter.notifyDataSetChanged();
        } else {
            List<TimeZoneBean> list = DensityUtils.getTimeZones(this);
            Iterator<TimeZoneBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                TimeZoneBean bean = iterator.next();
                // Unlike the new-device branch, every bean's name is tested, with no exemption for
                // empty names.
                if (!bean.getName().toUpperCase().contains(input.toUpperCase())) {
                    iterator.remove();
                }
            }
            timeZonelist = list;

            if (timeZonelist.size() > 0) {
                zoneListview.setVisibility(View.VISIBLE);
                not_search_time_zone_layout.setVisibility(View.GONE);
            } else {
                not_search_time_zone_layout.setVisibility(View.VISIBLE);
                zoneListview.setVisibility(View.GONE);
            }
            serverListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the unfiltered list into the field that matches isNewDevice; callers must notify the
     * adapter afterwards.
     */
    private void getTimeZoneList() {
        if (isNewDevice) {
            String json = TimezoneLoader.getInstance().readTimezoneData(this);
            timeZoneItems = new Gson().fromJson(json, TimeZoneModel.class);
        } else {
            timeZonelist = DensityUtils.getTimeZones(this);
        }
    }

    private void initView() {
        zoneListview = findViewById(R.id.zoneListview);
        time_zone_search_et = findViewById(R.id.time_zone_search_et);
        not_search_time_zone_layout = findViewById(R.id.not_search_time_zone_layout);
        // Clearing the text fires onTextChanged with an empty value, which restores the full list.
        findViewById(R.id.clear_input).setOnClickListener(v -> time_zone_search_et.setText(""));
        zoneListview.setOnItemClickListener(this);
        // Must be read before getTimeZoneList and before the adapter is created, because both
        // branch on it.
        isNewDevice = getIntent().getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, false);
        getTimeZoneList();
        serverListAdapter = new TimeZoneAdapter(this);
        zoneListview.setAdapter(serverListAdapter);

        time_zone_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query reloads everything and forces the list visible, undoing an empty
                // view left by an earlier search.
                if (TextUtils.isEmpty(s)) {
                    getTimeZoneList();
                    serverListAdapter.notifyDataSetChanged();
                    zoneListview.setVisibility(View.VISIBLE);
                    not_search_time_zone_layout.setVisibility(View.GONE);
                } else {
                    getSearchTimeZone(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 时区列表适配器类
     */
    class TimeZoneAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public TimeZoneAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // On the new-device path the count comes from timeZoneItems only when it is loaded;
            // otherwise it falls back to timeZonelist, and it is 0 when that is also null.
            if (isNewDevice && timeZoneItems != null) {
                return timeZoneItems.size();
            }
            return timeZonelist != null ? timeZonelist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the entry; onItemClick indexes the list fields directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 vh;
            // Inflates and caches the two TextViews once per row view, then reuses them through
            // the tag when the list recycles rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.timezone_item, null, false);
                vh = new ViewHolder2();
                vh.name = (TextView) convertView.findViewById(R.id.timezone_name);
                vh.gmt = (TextView) convertView.findViewById(R.id.timezone_gmt);
                convertView.setTag(vh);
            } else {

                vh = (ViewHolder2) convertView.getTag();
            }

            if (isNewDevice) {
                vh.name.setText(timeZoneItems.get(position).getName());
                vh.gmt.setText(timeZoneItems.get(position).getTimezone());
            } else {
                if (timeZonelist != null && timeZonelist.size() > 0) {
                    vh.name.setText(timeZonelist.get(position).getName());
                    vh.gmt.setText(timeZonelist.get(position).getTime());
                }
            }

            return convertView;
        }
    }

    public class ViewHolder2 {
        TextView name;
        TextView gmt;
    }

    /**
     * The position indexes the list currently shown, so after a search position 0 is the first
     * match. The new-device path returns name, area and timezone, while the old path returns name,
     * time and raw offset, so the caller must read the keys for its path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (isNewDevice) {
            intent.putExtra("timezone_name", timeZoneItems.get(position).getName());
            intent.putExtra("timezone_area", timeZoneItems.get(position).getArea());
            intent.putExtra("timezone_timezone", timeZoneItems.get(position).getTimezone());
        } else {
            intent.putExtra("timezone_name", timeZonelist.get(position).getName());
            intent.putExtra("timezone_time", timeZonelist.get(position).getTime());
            intent.putExtra("timezone_rawOffset", timeZonelist.get(position).getRawoffset());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
}
