/*
 * Displays notifications as read-only rows of title, description and date taken from each
 * NotificationList. getView inflates item_notification on every call and binds the item at that
 * position, and no click listener is set.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.tallemex.R;
import info.tallemex.model.NotificationList;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotificationList> {

    Context context;
    ArrayList<NotificationList> notificationLists;
    int resource;
    String title;

    public NotificationAdapter(Context context, int resource, ArrayList<NotificationList> notificationLists, String title) {
        super(context, resource, notificationLists);
        this.context = context;
        this.resource = resource;
        this.notificationLists = notificationLists;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_notification, null);
        // The position comes from the ListView and must be below the size of the list passed in,
        // or get throws IndexOutOfBoundsException.
        final NotificationList list = notificationLists.get(position);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(list.getNotificationTitle());

        TextView tvDiscribe = view.findViewById(R.id.tvDiscribe);
        tvDiscribe.setText(list.getNotificationDiscriptions());

        TextView tvNotifDate = view.findViewById(R.id.tvNotifDate);
        // The date is shown exactly as the item supplies it; no formatting happens here.
        tvNotifDate.setText(list.getNotificationDate());

        return view;
    }
}
