/*
 * Feeds an expandable list whose group keys are dash-separated date strings and whose children are
 * the JobItem lists stored under those keys. getGroupView parses a key's year and month to hide
 * headers from earlier months. getChildView reuses or inflates a row, styles it by status and by
 * whether the job falls on today, and installs listeners that close over that job. The start/stop
 * button opens a confirmation dialog whose OK sends a PATCH, then reopens MainMember and finishes
 * the activity held by InProgressFragment. The call link stores the number in a field that
 * onRequestPermissionsResult reads later.
 */
package ners.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.chating.Chating;
import ners.com.library.AppHelper;
import ners.com.members.FormPembatalan;
import ners.com.members.MainMember;
import ners.com.model.JobItem;
import ners.com.tab.jobs.DalamProsesDetail;
import ners.com.tab.jobs.InProgressFragment;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expandable list of jobs grouped by request date. Group keys are dash-separated date strings, and
 * each key maps to its JobItem rows. Row widgets are held in adapter fields that are assigned each
 * time a row is bound. Each row binds start/stop, cancel, call, directions and chat actions.
 */
public class JobExpandableAdapter extends BaseExpandableListAdapter implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "ExpanListAdapter.class";
    /**
     * Same value the cancel link passes to startActivityForResult, so the hosting activity can
     * match the result of FormPembatalan against it.
     */
    public static final int REQUEST_CODE_CANCEL = 17;
    private Context context;
    /**
     * Overwritten on every tap of a call link and read by onRequestPermissionsResult, so the
     * permission callback always uses the number of the most recently tapped job.
     */
    public  String phoneNumber;
    /**
     * Day-of-month of the last bound job and of today, overwritten on every getChildView call.
     */
    public int requestDay, todayDay;
    /**
     * Group keys in display order; each one must also be a key of childrenByGroup, because
     * getChild and getChildrenCount use the map lookup without a null check.
     */
    private List<String> groupKeys;
    private HashMap<String, List<JobItem>> childrenByGroup;
    /**
     * Request codes matched in onRequestPermissionsResult: code 1 places a call, code 2 opens the
     * messaging app.
     */
    private static final int PERMISSION_SMS = 2;
    private static final int PERMISSION_CALL = 1;
    public RestApi requestHelper;
    private View rowView;
    /**
     * These widgets belong to whichever row was bound last; getChildView reassigns all of them at
     * its start, and the listeners it installs refer to the row's own job rather than to these
     * fields' later values.
     */
    private TextView timeText, addressText, nameText, cancelText, priceText, directionText, callText, chatText;
    private LinearLayout lineLayout, expiredLayout, mainLayout, profileLayout, startLayout;
    private Button startButton;
    private String statusText, pendingText;

    /**
     * Keeps the caller's list and map themselves, not copies, so the adapter reads whatever those
     * collections hold at bind time.
     */
    public JobExpandableAdapter(Context context, List<String> groups, HashMap<String, List<JobItem>> children) {
        this.context = context;
        this.groupKeys = groups;
        this.childrenByGroup = children;
        this.requestHelper = new RestApi(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The position is first turned into its date key, then that key's list is indexed; a key
        // with no map entry makes get return null and this line throws.
        return this.childrenByGroup.get(this.groupKeys.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    @RequiresApi(api = 23)
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final JobItem jobItem = (JobItem) getChild(groupPosition, childPosition);

        // Inflating with a null parent means layout params declared on the row's root in XML are
        // not applied.
        if (view == null) view = infalInflater.inflate(R.layout.row_expanlistview_item, null);
        // The row's widgets are looked up on every bind, so a recycled row binds its own views.
        {
            timeText = (TextView) view.findViewById(R.id.textViewJam);
            addressText = (TextView) view.findViewById(R.id.textViewAlamat);
            nameText = (TextView) view.findViewById(R.id.textViewNamaPengguna);
            cancelText = (TextView) view.findViewById(R.id.textViewBatal);
            priceText = (TextView) view.findViewById(R.id.textViewHarga);
            directionText = (TextView) view.findViewById(R.id.textViewDirection);
            callText = (TextView) view.findViewById(R.id.textViewCall);
            chatText = (TextView) view.findViewById(R.id.textViewSms);

            lineLayout = (LinearLayout) view.findViewById(R.id.linearLine);
            ProgressDialog progressDialog = new ProgressDialog(context);
            startLayout = (LinearLayout) view.findViewById(R.id.linearStart);
            expiredLayout = (LinearLayout) view.findViewById(R.id.layoutExpired);
            mainLayout = (LinearLayout) view.findViewById(R.id.layoutUtama);
            profileLayout = (LinearLayout) view.findViewById(R.id.linearProfil);
            startButton = (Button) view.findViewById(R.id.buttonStart);
        }

        // The divider is hidden only under the last child of its group; in a group of three, rows
        // 0 and 1 show it and row 2 does not.
        if (childrenByGroup.get((String) getGroup(groupPosition)).size()  > 0) {
            if (childPosition == childrenByGroup.get((String) getGroup(groupPosition)).size() - 1) {

                lineLayout.setVisibility(View.GONE);
            } else {
                lineLayout.setVisibility(View.VISIBLE);
            }
        }

        // Both dates are split on dashes and their third part parsed as an int, so each must have
        // at least three dash-separated parts with a numeric third one, or this throws.
        String dateRequest = jobItem.getTanggal_request().trim();
        String dates[] = dateRequest.split("-", -1);
        String dateToday = AppHelper.getCurrentDate().trim();
        String todayDates[] = dateToday.split("-", -1);
        requestDay = Integer.parseInt(dates[2]);
        todayDay = Integer.parseInt(todayDates[2]);
        int status = jobItem.getStatus();
        // The start area is shown for every job, whatever its status.
        startLayout.setVisibility(View.VISIBLE);

        // Status 0 gets the start label; 1 and any other value get the stop label, which later
        // makes the dialog finish the job instead of starting it.
        if (status == 0) {

            startButton.setText(context.getResources().getString(R.string.mulai_kerja));

        } else if (status == 1) {

            startButton.setText(context.getResources().getString(R.string.berhenti_bekerja));

        } else {

            startButton.setText(context.getResources().getString(R.string.berhenti_bekerja));

        }

        // A job whose request date is today gets a blue header with white text and no cancel link.
        // Otherwise the cancel link is shown and the header is white with black text.
        if (dateRequest.equals(dateToday)) {
            cancelText.setVisibility(View.GONE);
            profileLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue1));
            addressText.setTextColor(ContextCompat.getColor(context, R.color.white));
            nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else {

            cancelText.setVisibility(View.VISIBLE);
            profileLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            addressText.setTextColor(ContextCompat.getColor(context, R.color.black));
            nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.black));

        }

        // The label is read back after being set so the listeners below capture it as a final
        // value of this bind; the detail screen receives it and the dialog uses it to choose
        // between start and finish.
        String buttonText = startButton.getText().toString().trim();

        // A tap on the row opens the detail screen with this job's fields, the price already
        // formatted as rupiah and a schedule built from the formatted date plus the start and end
        // times.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, DalamProsesDetail.class);
                intent.putExtra("id", jobItem.getId_rekrut());
                intent.putExtra("id_job", jobItem.getId_job());
                intent.putExtra("alamat", jobItem.getAlamat());
                intent.putExtra("uang", AppHelper.formatRupiah(jobItem.getHarga()));
                intent.putExtra("nama_pengguna", jobItem.getNama_pengguna());
                intent.putExtra("nama_pasien", jobItem.getNamaPasien());
                intent.putExtra("jadwal", AppHelper.formatDateWithMonthName(jobItem.getTanggal_request()) + ", " + jobItem.getJam_mulai() + "-" + jobItem.getJam_selesai());
                intent.putExtra("layanan", jobItem.getLayanan());
                intent.putExtra("penyakit", jobItem.getPenyakit());
                intent.putExtra("keterangan", jobItem.getKeterangan());
                intent.putExtra("jk", jobItem.getJk());
                intent.putExtra("tanggal", jobItem.getTanggal_request());
                intent.putExtra("id_pengguna", jobItem.getId_pengguna());
                intent.putExtra("jam_mulai", jobItem.getJam_mulai());
                intent.putExtra("jam_selesai", jobItem.getJam_selesai());
                intent.putExtra("button_start", buttonText);
                intent.putExtra("total_jam", jobItem.getTotalJam());
                context.startActivity(intent);

            }
        });

        // The button only opens a confirmation dialog; nothing is sent until its OK button is
        // pressed.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_berhasil);
                // The dialog is 80% of the screen width, e.g. a 1080 px wide screen gives 864 px
                // after the int cast, and wraps its content in height.
                double width = context.getResources().getDisplayMetrics().widthPixels * 0.80;
                double hight	= context.getResources().getDisplayMetrics().heightPixels * 0.30;
                int width1 = (int) width;
                dialog.getWindow().setLayout(width1, ViewGroup.LayoutParams.WRAP_CONTENT);
                final BootstrapButton btn_OK = (BootstrapButton) dialog.findViewById(R.id.button_ok);
                final BootstrapButton btn_cancel = (BootstrapButton) dialog.findViewById(R.id.button_cancel);
                TextView txtMessage = (TextView) dialog.findViewById(R.id.pesan);

                // The start message is shown when the label equals the start string; the stop
                // label and any other text get the finish message.
                if (buttonText.equals(context.getString(R.string.mulai_kerja).trim())) {

                    txtMessage.setText(Html.fromHtml(context.getString(R.string.dialog_absen_mulai)));


                } else {

                    txtMessage.setText(Html.fromHtml(context.getString(R.string.dialog_absen_selesai)));

                }

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        dialog.dismiss();
                    }
                });

                btn_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // OK is disabled at once so repeated taps do nothing while the request
                        // runs; the dialog itself is dismissed only in onResponse.
                        btn_OK.setEnabled(false);

                        if (buttonText.equals(context.getString(R.string.mulai_kerja))) {
                            // When a request with this tag is still in flight, from this row or
                            // any other, no second start request is sent.
                            if (!AndroidNetworking.isRequestRunning("expanlistadapter_jobstart")) {

                                // Starting sends the job id as a body parameter and puts the
                                // session id at the end of the URL.
                                AndroidNetworking.patch(AppConfig.START_JOB_URL + AppController.getInstance().getDataManager().getSid())
                                        .setTag("expanlistadapter_jobstart")
                                        .addBodyParameter("job_id", String.valueOf(jobItem.getId_job()))
                                        .setPriority(Priority.MEDIUM)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                dialog.dismiss();

                                                try {
                                                    // The response's boolean status field decides the
                                                    // outcome; on false the server's message text is
                                                    // shown instead. A missing field throws
                                                    // JSONException, which is caught and only printed.
                                                    if (response.getBoolean("status")) {
                                                        // The toast text is centred with an alignment span
                                                        // and the toast is placed at the top of the screen.
                                                        Spannable message = new SpannableString("Selamat bekerja");
                                                        message.setSpan(new AlignmentSpan.Standard(
                                                                        Layout.Alignment.ALIGN_CENTER), 0, 14,
                                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.TOP, 0, 0);
                                                        toast.show();

                                                        // Reopens MainMember with the kode and tab extras,
                                                        // then finishes the activity kept in
                                                        // InProgressFragment's static field, which must be
                                                        // non-null at this point.
                                                        Intent intent = new Intent(context, MainMember.class);
                                                        intent.putExtra("kode", 52);
                                                        intent.putExtra("tab", 1);
                                                        context.startActivity(intent);
                                                        InProgressFragment.activity.finish();

                                                    } else {
                                                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error) {

                                            }
                                        });
                            }

                        } else {

                            if (!AndroidNetworking.isRequestRunning("expanlistadapter_jobfinish")) {

                                // Finishing puts the job id in the path and the session id in an
                                // sID query parameter, and sends no body.
                                AndroidNetworking.patch(AppConfig.FINISH_JOB_URL + jobItem.getId_job() + "?sID=" + AppController.getInstance().getDataManager().getSid())
                                        .setTag("expanlistadapter_jobfinish")
                                        .setPriority(Priority.MEDIUM)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                dialog.dismiss();

                                                try {
                                                    // Success and failure are handled as for starting;
                                                    // in addition the raw response is logged whatever
                                                    // the status.
                                                    if (response.getBoolean("status")) {
                                                        Spannable message = new SpannableString("Terima kasih telah bekerja dengan baik");
                                                        message.setSpan(new AlignmentSpan.Standard(
                                                                        Layout.Alignment.ALIGN_CENTER), 0, 37,
                                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.TOP, 0, 0);
                                                        toast.show();

                                                        Intent intent = new Intent(context, MainMember.class);
                                                        intent.putExtra("kode", 52);
                                                        intent.putExtra("tab", 1);
                                                        context.startActivity(intent);
                                                        InProgressFragment.activity.finish();

                                                    } else {
                                                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                                    }

                                                    Log.i(TAG, "respon finish job " + response.toString());

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error) {

                                                // Failures are only logged; the dialog stays open.
                                                Log.e(TAG, "error finish job " + error.getErrorDetail());

                                            }
                                        });

                            }

                        }

                    }
                });

                dialog.show();

            }
        });

        // Shows start and end time, then the request date string as stored on the job.
        timeText.setText(jobItem.getJam_mulai() + " - " + jobItem.getJam_selesai() + ", " + jobItem.getTanggal_request());
        addressText.setText(jobItem.getAlamat());
        nameText.setText(jobItem.getNama_pengguna());
        priceText.setText(AppHelper.formatRupiah(jobItem.getHarga()));
        Log.e(TAG, "Harganya " + jobItem.getHarga());

        Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_call);
        // Each action icon is scaled to one and a half times its text's line height, rounded, e.g.
        // a 40 px line height gives 60 px squares; setCompoundDrawables needs these bounds because
        // it uses the drawable's bounds as set.
        int callIconSize = (int)Math.round(callText.getLineHeight()*1.5);
        d.setBounds(0, 0, callIconSize, callIconSize);
        callText.setCompoundDrawables(null, d, null, null);
        callText.setText("Call");

        Drawable dr = ContextCompat.getDrawable(context, R.drawable.ic_direction);
        int directionIconSize = (int)Math.round(directionText.getLineHeight()*1.5);
        dr.setBounds(0, 0, directionIconSize, directionIconSize);
        directionText.setCompoundDrawables(null, dr, null, null);
        directionText.setText("Direction");

        Drawable ds = ContextCompat.getDrawable(context, R.drawable.ic_send_grey600_48dp);
        int chatIconSize = (int)Math.round(chatText.getLineHeight()*1.5);
        ds.setBounds(0, 0, chatIconSize, chatIconSize);
        chatText.setCompoundDrawables(null, ds, null, null);
        chatText.setText("Chat");


        callText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; the number is also kept in phoneNumber for the permission callback.
                phoneNumber = jobItem.getTelpon();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);

            }
        });


        directionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + jobItem.getLatitude()
                        + ", " + jobItem.getLongitude());

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                context.startActivity(mapIntent);

            }
        });

        // Opens the chat screen for the customer's user id, passing their name and the job id.
        chatText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, Chating.class);
                intent.putExtra("id_pesan", jobItem.getId_pengguna());
                intent.putExtra("nama", jobItem.getNama_pengguna());
                intent.putExtra("id_job", jobItem.getId_job());
                context.startActivity(intent);

            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e(TAG, "nilai harga " + jobItem.getHarga());
                // Opens the cancellation form with dari_detail false and the job's ids, address,
                // formatted price and customer name. The context must be an Activity, since the
                // result is requested through it with code 17, the value of REQUEST_CODE_CANCEL.
                Intent intent = new Intent(context, FormPembatalan.class);
                intent.putExtra("dari_detail", false);
                intent.putExtra("id_pengguna", jobItem.getId_pengguna());
                intent.putExtra("id_rekrut", jobItem.getId_rekrut());
                intent.putExtra("alamat", jobItem.getAlamat());
                intent.putExtra("harga", AppHelper.formatRupiah(jobItem.getHarga()));
                intent.putExtra("pengguna", jobItem.getNama_pengguna());
                intent.putExtra("id_job", jobItem.getId_job());
                ((Activity) context).startActivityForResult(intent, 17);


            }
        });


        return view;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's key in the map the same way as getChild, so it has the same
        // requirement that the key be present.
        return this.childrenByGroup.get(this.groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Logs every call, and the list calls this for each header and from getChildView.
        Log.e(TAG, "posisi group " + groupPosition);
        return this.groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The header key is split on dashes and read as year, month and day in that order, so it
        // must have at least three numeric parts.
        String headerTitle = (String) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_expanlistview_header, null);
        }

        LinearLayout layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
        TextView lblListHeader = (TextView) view.findViewById(R.id.textViewTanggal);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        TextView lblListdate = (TextView) view.findViewById(R.id.textViewHari);
        String dates[] = headerTitle.split("-", -1);
        String dateToday = AppHelper.getCurrentDate().trim();
        String todayDates[] = dateToday.split("-", -1);
        int requestDay = Integer.parseInt(dates[2]);
        int todayDay = Integer.parseInt(todayDates[2]);

        // Only year and month are compared with today: month 3 of the current year against today's
        // month 5 hides the header, while the current month or any later month or year keeps it.
        int month_request = Integer.parseInt(dates[1]);
        int month_today = Integer.parseInt(todayDates[1]);
        int year_request = Integer.parseInt(dates[0]);
        int year_today = Integer.parseInt(todayDates[0]);

        // hide headers of past months
        if (year_request < year_today || (year_request == year_today && month_request < month_today)) {

            // Both branches set visibility because a recycled header view may arrive hidden.
            layoutHeader.setVisibility(View.GONE);
        } else {
            layoutHeader.setVisibility(View.VISIBLE);
        }

        // Header shows the key formatted with the month name and, beside it, the weekday name,
        // both computed by AppHelper from the raw key.
        lblListHeader.setText(AppHelper.formatDateWithMonthName(headerTitle));
        lblListdate.setText(AppHelper.getDayOfWeek(headerTitle));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Uses the phoneNumber stored by the last call tap: a grant for code 1 places the call
     * directly with ACTION_CALL, a grant for code 2 opens the messaging app addressed to that
     * number; denials and unknown codes do nothing.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALL:
                // An empty results array, which Android passes when the request is cancelled,
                // counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    context.startActivity(intent);

                }
                break;

            case PERMISSION_SMS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", phoneNumber);
                    context.startActivity(smsIntent);

                }
                break;
            default:
                break;
        }

    }

}
