/*
 * RecyclerView adapter for timeline events. Each row shows a type label, the creation time, a
 * formatted duration and a snapshot loaded with Glide, and the selected row gets a highlighted
 * background. setEvents copies the events and stores the TimeLineView that builds image names;
 * setDeviceInfo supplies the device id and mode. Both must be called before images load, because
 * loadEventImage reads them. Images are requested on bind and again on attach, and cleared on
 * detach, unless skipImageLoad is set.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.EventViewHolder> {
    /**
     * Caches the row's subviews so binding does not look them up each time.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView typeText;
        TextView timeText;
        TextView durationText;
        public EventViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.icon = itemView.findViewById(R.id.event_icon_iv);
            this.typeText = itemView.findViewById(R.id.event_type_tv);
            this.timeText = itemView.findViewById(R.id.event_createtime_tv);
            this.durationText = itemView.findViewById(R.id.event_duration_tv);
        }
    }

    private Context context;
    private List<EventBean> events = new ArrayList<>();
    private String deviceId;
    private int timeLineMode;
    /**
     * -1 means no row is selected, since no adapter position equals -1.
     */
    private int selectedPosition = -1;
    protected boolean skipImageLoad = false;

    public TimeLineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull EventViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter position is NO_POSITION while a data change is pending, and loading is
        // skipped in that case.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // The image is requested again on reattach because onViewDetachedFromWindow cleared
            // it.
            loadEventImage(events.get(position), holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull EventViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing cancels any pending Glide load into this ImageView, so a recycled row cannot
        // receive an image meant for an earlier event.
        Glide.with(context).clear(holder.icon);
    }

    public void setDeviceInfo(String deviceId, int timeLineMode){
        this.deviceId = deviceId;
        this.timeLineMode = timeLineMode;
    }

    public void setEvents(List<EventBean> events, TimeLineView view) {
        // A null list is ignored, and the current events and TimeLineView stay in place.
        if(events==null){
            return;
        }
        // The events are copied into the adapter's own list, so later changes to the caller's list
        // do not alter the rows; the EventBean objects themselves are shared.
        this.events.clear();
        this.events.addAll(events);
        this.timeLineView = view;
        notifyDataSetChanged();
    }

    private TimeLineView timeLineView;

    @NonNull
    @Override
    public TimeLineAdapter.EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventViewHolder holder, int position) {
        // The listener is set again on every bind; it reads the holder's position at click time,
        // so it stays correct after rows move.
        bindClickListener(holder);
        EventBean bean = events.get(position);
        // Human, face and doorbell events get their own labels; every other type, motion included,
        // shows the motion label.
        if (bean.getEventType()==(EventType.HUMAN_DETECT.intValue())){
            holder.typeText.setText(R.string.push_body_detected_alert_title);
        }else if (bean.getEventType()==(EventType.FACE.intValue())){
            holder.typeText.setText(R.string.alarm_face_detect_label);
        }else if (bean.getEventType()==(EventType.INNER_DOORBELL.intValue())){
            holder.typeText.setText(R.string.alarm_click_doorbell_label);
        }
        else{
            holder.typeText.setText(R.string.alarm_motion_detect_label);
        }

        holder.timeText.setText(bean.getCreateTime());
        bindDuration(holder, bean.getDuration());
        loadEventImage(bean, holder);
        if (position == selectedPosition) {
            holder.rootView.setBackgroundResource(R.color.camera_list_btn);
        } else {
            holder.rootView.setBackgroundResource(R.color.white);
        }
    }

    private void loadEventImage(EventBean bean, EventViewHolder holder) {
        if(skipImageLoad){
            return;
        }

        String createTime = bean.getCreateTime();
        String imageName = timeLineView.getImageName(createTime, false);
        // Cloud mode requests the image by name and creation time. Any other mode loads a record
        // image keyed by the event's local eid on an old device, or by the image name otherwise.
        if(timeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            GlideImageManager.getInstance().requestCloudEventImage(context, deviceId, imageName, createTime, holder.icon, R.drawable.hm_snap_default);
        }else{
            final String eid;
            // The old-device check is made for every row loaded in non-cloud mode.
            boolean isOld = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId);
            if(isOld) {
                eid = bean.getLocalEid();
            }else{
                eid = imageName;
            }
            GlideImageManager.getInstance().requestRecordEventImage(context, deviceId, eid, holder.icon, R.drawable.hm_snap_default);
        }
    }

    @Override
    public void onViewRecycled(@NonNull final EventViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // events is set when the field is declared and only cleared or refilled, so the null
        // branch does not arise from this class.
        return events == null ? 0 : events.size();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // The whole list is refreshed so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725: minutes = 62, hour = 1, minutes
     * becomes 2, seconds = 3725 - (2+60)*60 = 5, and the hour format shows 1, 2, 5. For 45: hour
     * and minutes are 0, so the seconds-only format shows 45. For 125: the minutes format shows 2,
     * 5.
     */
    private void bindDuration(EventViewHolder holder, int durationSeconds){
        int minutes = durationSeconds/60;
        int hour = durationSeconds/3600;
        minutes -= hour*60;
        int seconds = durationSeconds;
        seconds -= (minutes + hour*60)*60;
        if(hour != 0){
            holder.durationText.setText(String.format(context.getString(R.string.record_video_hour_min_sec), hour, minutes, seconds));
        } else {
            if (minutes == 0) {
                holder.durationText.setText(String.format(context.getString(R.string.video_list_video_time_duration_label_sec), seconds));
            } else {
                holder.durationText.setText(String.format(context.getString(R.string.video_list_video_time_duration_label), minutes, seconds));
            }
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, EventBean bean);
    }

    private OnItemClickListener2 itemClickListener;

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSkipImageLoad(boolean skip) {
        this.skipImageLoad = skip;
    }

    private void bindClickListener(final EventViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection and the callback happen only when a listener is set; without one, a
                // click does nothing.
                int position = holder.getLayoutPosition();
                if (itemClickListener != null) {
                    setSelectedPosition(position);
                    itemClickListener.onItemClick(holder.rootView, events.get(position));
                }
            }
        });
    }

    public void clear() {
        try {
            events.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
