/*
 * Lists the logged-in user's notifications and lets the user refresh, open, delete one or delete
 * all of them through a remote API. onCreate reads the stored login id, then
 * userGetNotificationTask sends it and rebuilds notificationLists and its adapter from the JSON
 * reply; swipe-to-refresh repeats that fetch without the blocking dialog. The shared
 * notificationLists field backs the adapter, the item click handler and the single-delete path, so
 * each load replaces it and each delete changes it. A long press opens a context menu whose delete
 * item records notificationId before deleteOneByOneNotification sends it; the options menu's
 * delete asks for confirmation before deleteAllNotification runs.
 */
package info.tallemex.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import es.dmoral.toasty.Toasty;

import info.tallemex.R;
import info.tallemex.adapters.NotificationAdapter;
import info.tallemex.helper.AppPreference;
import info.tallemex.helper.DialogUtility;
import info.tallemex.model.NotificationList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    NotificationAdapter notificationAdapter;
    /**
     * Current rows, rebuilt on each successful fetch; the adapter, the click handler and single
     * delete all index into it by position, so positions here must match the rows on screen.
     */
    ArrayList<NotificationList> notificationLists;
    DialogUtility dialogUtility;
    /**
     * Only one dialog reference is kept; each network callback dismisses whatever dialog this
     * field holds when the request completes.
     */
    ProgressDialog progressDialog;
    TextView tvNotification;
    SwipeRefreshLayout swiperefreshs;

    /**
     * Login id read from preferences in onCreate, defaulting to an empty string; sent as user_id
     * by the fetch and by the delete-all request.
     */
    String id;

    NotificationList notificationList;
    /**
     * Set from the row chosen in the context menu just before a single delete;
     * deleteOneByOneNotification reads it from here rather than from its argument.
     */
    String notificationId;

    private static final String GET_NOTIFICATION_URL = "https://tips.example/app/api/get_notification.php";
    private static final String DELETE_ALL_URL = "https://tips.example/app/api/delete_notification.php";

    ListView lvNotification;
    private static final String TAG = "NotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initialize() must run before the listeners below are attached, since it assigns
        // swiperefreshs and lvNotification.
        initialize();

        // The id has to be loaded before the first fetch, because the request takes it as user_id
        // when it is built.
        id = AppPreference.getString("SPF", "login_id", this, "");
        Log.e(TAG, "user Profile id: " + id);
        // "a" marks the first load, which shows the blocking progress dialog; refreshes pass "b"
        // and rely on the swipe spinner instead.
        userGetNotificationTask("a");

        swiperefreshs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userGetNotificationTask("b");
                // Hides the spinner after a fixed second, independent of when the fetch actually
                // returns.
                refreshContent();

            }
        });

        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.e(TAG, "Postion : " + position);
                // Reads the list field, so it picks up whichever list the last successful fetch
                // installed; for example, position 2 opens the third notification from the most
                // recent reply.
                NotificationList item = notificationLists.get(position);
                Intent i = new Intent(NotificationActivity.this, PuchageBetTipsDetailActivity.class);
                i.putExtra("ListViewClickedValue", item);
                i.putExtra("title", "a");
                startActivity(i);
            }
        });
    }

    /**
     * Binds the view fields; tvNotification is the empty-state text that is swapped with the list.
     */
    private void initialize() {
        lvNotification = (ListView) findViewById(R.id.lvNotification);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        swiperefreshs = (SwipeRefreshLayout) findViewById(R.id.swiperefreshs);
    }

    /**
     * Fetches the notifications for id and redraws the screen from the reply. Only title "a" opens
     * a new progress dialog; any other value fetches silently. The callback runs once the request
     * ends, whether it succeeded or failed.
     */
    private void userGetNotificationTask(String title) {
        if (title.equals("a")) {
            progressDialog = new ProgressDialog(NotificationActivity.this);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Ion.with(NotificationActivity.this).load(GET_NOTIFICATION_URL)
                .setMultipartParameter("user_id", id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismisses whatever dialog the field holds, which for a "b" refresh is
                        // the one created by an earlier call.
                        progressDialog.dismiss();
                        // Any failure, including a null result when the request itself failed,
                        // lands in the catch below and leaves the views as they were.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean success = jsonObject.getBoolean("success");
                            // Expected reply: success (boolean), message (string) and, when
                            // success is true, a data array. getString throws when a key is
                            // absent, so message must be present even though its value is dropped.
                            jsonObject.getString("message");
                            if (success) {
                                JSONArray object = jsonObject.getJSONArray("data");
                                // A fresh list on each load, so a refresh replaces rather than
                                // appends rows.
                                notificationLists = new ArrayList<>();
                                for (int i = 0; i < object.length(); i++) {
                                    JSONObject getData = object.getJSONObject(i);

                                    String nId = getData.getString("id");
                                    // These keys are read only to require them: a missing one
                                    // throws and aborts the whole load.
                                    getData.getString("user_id");
                                    getData.getString("package_id");
                                    getData.getString("table_type");
                                    String notificationTitle = getData.getString("title");
                                    String description = getData.getString("description");
                                    String created_at = getData.getString("created_at");
                                    String ntype = getData.getString("type");
                                    String bettingTipsId = getData.getString("betting_tips_id");

                                    // Constructor order is betting tips id, title, description,
                                    // created_at, type, then the notification id that single
                                    // delete sends later.
                                    notificationLists.add(new NotificationList(bettingTipsId,notificationTitle,description,created_at,ntype,nId));
                                }
                                // An empty data array and success false end in the same state: the
                                // empty message shown and the list hidden.
                                if (notificationLists.isEmpty()) {
                                    tvNotification.setVisibility(View.VISIBLE);
                                    lvNotification.setVisibility(View.GONE);
                                } else {
                                    tvNotification.setVisibility(View.GONE);
                                    lvNotification.setVisibility(View.VISIBLE);
                                    // A new adapter over the new list object, so later removals
                                    // from notificationLists affect the rows this adapter draws.
                                    notificationAdapter = new NotificationAdapter(NotificationActivity.this, R.layout.item_notification, notificationLists,"notification");
                                    lvNotification.setAdapter(notificationAdapter);
                                    // Enables the long-press menu on rows; each non-empty load
                                    // registers the same view again.
                                    registerForContextMenu(lvNotification);
                                }
                            } else {
                                tvNotification.setVisibility(View.VISIBLE);
                                lvNotification.setVisibility(View.GONE);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "exception1 " + e1);
                        }
                    }
                });
    }

    /**
     * Clears the swipe spinner one second later; the Handler binds to the calling thread's looper,
     * which is the UI thread when a swipe triggers it.
     */
    private void refreshContent() {
        // Initialize a new Handler
        final Handler handler = new Handler();

        // Define the code block to be executed
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                swiperefreshs.setRefreshing(false);
            }
        };

        // Set the length of the refresh progress bar visible time
        int refresh_progressbar_timeout = 1000; //1000ms = 1s

        // Execute the task after specified time
        handler.postDelayed(
                runnable,
                refresh_progressbar_timeout
        );
    }

    // Create an action bar button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete action to the action bar.
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id is the menu item id and hides the login id field inside this method.
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen; overridePendingTransition must follow finish() so the slide
            // animations replace the default exit.
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        if (id == R.id.actionDelete) {
            // Delete all goes through a confirmation dialog first; nothing is sent until Yes is
            // pressed.
            alertDialogDelete();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animations apply to the finishing transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    /**
     * Non-cancelable, so the user must pick Yes or No; No only closes the dialog.
     */
    private void alertDialogDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete ???")
                .setMessage("Are you sure you want delete all data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllNotification();
                    }
                })
                .setNegativeButton("No", null)
                .setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks the server to remove every notification for id. On success it swaps in a new empty list
     * and adapter, so the list shows no rows, and toasts the server message; on failure only the
     * message is toasted. The empty-state text keeps the visibility the last load gave it.
     */
    private void deleteAllNotification() {
        progressDialog = new ProgressDialog(NotificationActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Ion.with(NotificationActivity.this).load(DELETE_ALL_URL)
                .setMultipartParameter("user_id", id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean sucess = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (sucess) {
                                notificationLists = new ArrayList<>();
                                notificationAdapter = new NotificationAdapter(NotificationActivity.this, R.layout.item_notification, notificationLists,"notification");
                                lvNotification.setAdapter(notificationAdapter);
                                notificationAdapter.notifyDataSetChanged();
                                Toasty.success(NotificationActivity.this, message, Toast.LENGTH_SHORT).show();
                                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                            } else {
                                Toasty.error(NotificationActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "exception1 " + e1);
                        }
                    }
                });
    }

    /**
     * Deletes the notification whose id is in notificationId, then removes row i locally. The
     * caller must set notificationId from the same row i first, as onContextItemSelected does, so
     * the server and the list stay in step. Success shows a fixed "Deleted" toast; failure shows
     * the server message.
     */
    private void deleteOneByOneNotification(final int i) {
        progressDialog = new ProgressDialog(NotificationActivity.this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Ion.with(NotificationActivity.this).load(DELETE_ALL_URL)
                .setMultipartParameter("notification_id", notificationId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e(TAG, "result : " + result);
                            boolean sucess = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (sucess) {
                                // Index i was captured when the menu item was chosen; removing it
                                // from the list handed to the adapter and notifying redraws
                                // without that row. For example, deleting index 1 of three rows
                                // leaves the former rows 0 and 2.
                                notificationLists.remove(i);
                                notificationAdapter.notifyDataSetChanged();
                                Toasty.success(NotificationActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(NotificationActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "exception1 " + e1);
                        }
                    }
                });
    }

    @Override
    public  boolean onContextItemSelected(MenuItem item) {
        // The menu info is an AdapterContextMenuInfo because the menu is registered on the
        // ListView; its position is the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;

        switch (item.getItemId()) {
            case R.id.menu_delete:
                notificationList = notificationLists.get(index);
                // Stored in fields because deleteOneByOneNotification reads the id from
                // notificationId.
                notificationId = notificationList.getId();
                Log.e(TAG, "selectedViewID: " + notificationId);
                deleteOneByOneNotification(index);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Builds the long-press menu for list rows from R.menu.actions, which supplies
        // menu_delete.
        inflater.inflate(R.menu.actions, menu);
    }

    @Override
    protected void onResume() {
        // Only calls super, so coming back to this screen does not reload; fresh data comes from
        // onCreate or a swipe.
        super.onResume();
    }
}
