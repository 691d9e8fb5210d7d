/*
 * Drives an expandable list of weekly schedule slots. Each group is a day name string, and its
 * children are the JadwalItem time ranges stored under that name in the shared map. Group rows
 * show the day with an up or down arrow and an edit icon that opens an hour-picking dialog. Child
 * rows show "begin - end" with a delete control that opens a confirmation dialog. Saving sends a
 * PATCH and, on a true "status", appends the new item to that day's list in place and redraws;
 * deleting sends a DELETE and then calls EditJadwal.fetchSchedule rather than editing the map.
 */
package ners.com.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.members.EditJadwal;
import ners.com.model.JadwalItem;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the permission-result callback lets request codes 1 and 2 be answered here, using
 * whatever phoneNumber holds when the result arrives.
 */
public class JadwalExpandableAdapter extends BaseExpandableListAdapter implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int DEFAULT_GRAVITY = Gravity.CENTER;
    private static final String TAG = "ExpanListAdapter.class";
    /**
     * Read only inside the permission callback, so it must be set before a call or SMS permission
     * result comes back.
     */
    public String phoneNumber;
    /**
     * A value of 1 hides the edit icon on group rows and the delete control on child rows. It is
     * read on every bind, so set it before rows are drawn.
     */
    public int mode;
    private Context context;
    private List<String> groups;
    /**
     * Keyed by the exact group name strings. The map object passed in is kept as is, so a saved
     * slot added to one of its lists is also seen through the caller's reference.
     */
    private HashMap<String, List<JadwalItem>> childrenByGroup;
    private View rowView;
    /**
     * Both fields are reassigned on every child bind, so after a bind they point at the views of
     * the most recently bound row.
     */
    private TextView jadwalText;
    private LinearLayout headerLayout, deleteLayout;

    /**
     * Holds 24 hourly labels in time order. A label's index doubles as its order, which the
     * end-hour filter in showTimeDialog depends on.
     */
    private String[] hours = {"01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00", "23:00", "24:00"};


    /**
     * Stores the caller's list and map by reference. The order of groups fixes the group
     * positions. It also initialises AndroidNetworking with this context so that the save and
     * delete requests below can be built.
     */
    public JadwalExpandableAdapter(Context context, List<String> groups, HashMap<String, List<JadwalItem>> children, int mode) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = children;
        this.mode = mode;

        AndroidNetworking.initialize(context);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group name first, then indexes that day's list. A group name with no entry
        // in the map makes get return null, and this line then throws.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position itself serves as the id. hasStableIds returns false, so the list does not
        // expect ids to stay tied to items across changes.
        return childPosition;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and otherwise inflates row_item_jadwal. Each field
        // below is set again, because a recycled row still carries another slot's text and
        // listener.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final JadwalItem jad = (JadwalItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_jadwal, null);
        }
        jadwalText = (TextView) convertView.findViewById(R.id.textJadwal);
        deleteLayout = (LinearLayout) convertView.findViewById(R.id.layoutHapus);
        if (mode == 1) {
            deleteLayout.setVisibility(View.GONE);
        }
        // Shows the range as, for example, "08:00 - 10:00".
        jadwalText.setText(jad.getPwBegin() + " - " + jad.getPwEnd());

        // A new listener is attached per bind and captures this row's item, so a recycled view
        // deletes the slot it now shows.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(jad.getRefHariNama(), jad);
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs the same map entry per group name as getChild.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        // The group text is both the label shown and the key passed to showTimeDialog, which uses
        // it to pick the day number and the target list.
        final String groupName = (String) getGroup(groupPosition);


        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_title_jadwal, null);
        }

        LinearLayout layoutHeader = (LinearLayout) convertView.findViewById(R.id.layoutHeader);
        final TextView dateText = (TextView) convertView.findViewById(R.id.textViewTanggal);
        ImageView imageEdit = (ImageView) convertView.findViewById(R.id.imageEdit);
        LinearLayout layoutEdit = (LinearLayout) convertView.findViewById(R.id.layoutEdit);

        dateText.setTypeface(null, Typeface.BOLD);

        if (mode == 1) {
            layoutEdit.setVisibility(View.GONE);
        }

        dateText.setText(groupName);



        // The captured day name decides the day number sent to the server and the list that a
        // saved slot joins.
        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(groupName);
            }
        });

        // The up arrow marks an expanded group and the down arrow a collapsed one; the drawable is
        // fetched again on every bind.
        int expandableDrawable = isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down;

        Drawable imgLeftDrawable = ContextCompat.getDrawable(context, expandableDrawable);

        int lineHeight = dateText.getLineHeight();

        // Scale the arrow to the text's line height
        int drawableSize = (int) Math.round(lineHeight * 0.7);
        // With a 40 px line height the arrow is round(28.0) = 28 px square. Bounds must be set
        // because setCompoundDrawables draws with the drawable's own bounds.
        imgLeftDrawable.setBounds(0, 0, drawableSize, drawableSize);
        dateText.setCompoundDrawables(imgLeftDrawable, null, null, null);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only when the result array is non-empty and its first entry is granted. A denial,
        // or an empty array, does nothing.
        switch (requestCode) {

            case REQUEST_CALL_PHONE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why it runs only after the grant check.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    context.startActivity(intent);
                }

                break;

            case REQUEST_SEND_SMS:

                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Opens the messaging screen with the number prefilled through the "address"
                    // extra; nothing is sent from here.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", phoneNumber);
                    context.startActivity(sendIntent);
                }

                break;

            default:
                break;
        }
    }

    /**
     * These are the codes the switch above matches. Any code that requests these permissions must
     * pass the same values.
     */
    private static final int REQUEST_CALL_PHONE = 1;
    private static final int REQUEST_SEND_SMS = 2;


    /**
     * Builds a title-less dialog with a start and an end hour spinner for the given day name. The
     * end spinner has no entries until a start hour is chosen.
     */
    public void showTimeDialog(final String name) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_jam);

        // Set the dialog layout properties width and height with below lines
        double decimalWidth = (double) context.getResources().getDisplayMetrics().widthPixels;
        // The width is 90% of the screen width; for example, 1080 px gives 972 px. The height
        // wraps the content.
        int width = (int) (decimalWidth * (double) (0.9));
        int height = context.getResources().getDisplayMetrics().heightPixels;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        final MaterialBetterSpinner spinnerAwal = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamMulai);
        final MaterialBetterSpinner spinnerAkhir = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamSelesai);


        // The start spinner offers all 24 hours.
        SpinnerAdapter adapterHourStart = new SpinnerAdapter(context, R.layout.row_spinner, R.id.textViewSpinner, hours);
        spinnerAwal.setAdapter(adapterHourStart);

        spinnerAwal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing the end first stops an end hour picked for an earlier start from
                // outliving a new start.
                spinnerAkhir.setText("");

                String spinnerItem = spinnerAwal.getText().toString().trim();

                int hourIndex = AppHelper.indexOfIgnoreCase(hours, spinnerItem);

                // Only hours after the chosen start can be picked as the end
                List<String> hs = new ArrayList<>();

                // Keeps only the hours after the start. For example, "08:00" at index 7 leaves
                // "09:00" to "24:00", which is 16 entries; "24:00" at index 23 leaves none.
                for (int i = 0; i < hours.length; i++) {
                    if (i > hourIndex) {
                        hs.add(hours[i]);
                    }
                }

                // Copies the list into an array because the spinner adapter is built from a
                // String[].
                String[] arrayBappsu = new String[hs.size()];

                for (int i = 0; i < hs.size(); i++) {
                    arrayBappsu[i] = hs.get(i);
                }

                SpinnerAdapter adapterHourEnd = new SpinnerAdapter(context, R.layout.row_spinner, R.id.textViewSpinner, arrayBappsu);

                spinnerAkhir.setAdapter(adapterHourEnd);


            }
        });


        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonSimpan = (Button) dialog.findViewById(R.id.buttonSimpan);

        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both spinners must hold text. The first empty one gets the error message, and
                // the save stops there.
                if (!validateSpinner(spinnerAwal))
                    return;
                if (!validateSpinner(spinnerAkhir))
                    return;

                final String hourStart = spinnerAwal.getText().toString().trim();
                final String hourEnd = spinnerAkhir.getText().toString().trim();

                // Maps the day name to 1 (senin) through 7 (minggu) by comparing it with string
                // resources. A name that matches none keeps 0, and 0 is still sent.
                int day = 0;

                if (name.equals(context.getResources().getString(R.string.senin)))
                    day = 1;
                else if (name.equals(context.getResources().getString(R.string.selasa)))
                    day = 2;
                else if (name.equals(context.getResources().getString(R.string.rabu)))
                    day = 3;
                else if (name.equals(context.getResources().getString(R.string.kamis)))
                    day = 4;
                else if (name.equals(context.getResources().getString(R.string.jumat)))
                    day = 5;
                else if (name.equals(context.getResources().getString(R.string.sabtu)))
                    day = 6;
                else if (name.equals(context.getResources().getString(R.string.minggu)))
                    day = 7;

                final int days = day;

                Map<String, String> params = new HashMap<>();

                // The nurse id comes from the logged-in user held by the app's data manager.
                params.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                params.put("perawat_jam_mulai", hourStart);
                params.put("perawat_jam_selesai", hourEnd);
                params.put("perawat_hari", String.valueOf(days));

                // Sends the four values as form body parameters in a PATCH request. The callbacks
                // run later, after the dialog below has already closed.
                AndroidNetworking.patch(AppConfig.REGISTER_STEP5_URL)
                        .addBodyParameter(params)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only a true "status" changes local data. A false value
                                    // changes nothing, and a missing key throws a JSONException
                                    // that is logged while the list stays as it was.
                                    if (response.getBoolean("status")) {
                                        // The item is built only from the values that were sent;
                                        // nothing from the response is read apart from "status".
                                        JadwalItem ji = new JadwalItem();
                                        ji.setPwBegin(hourStart);
                                        ji.setPwEnd(hourEnd);
                                        // Repeats the day mapping so the item joins the list keyed
                                        // by the same resource string. notifyDataSetChanged then
                                        // draws the new child.
                                        if (name.equals(context.getResources().getString(R.string.senin))) {
                                            ji.setRefHariId(1);
                                            ji.setRefHariNama(context.getResources().getString(R.string.senin));
                                            childrenByGroup.get(context.getResources().getString(R.string.senin)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.selasa))) {
                                            ji.setRefHariId(2);
                                            ji.setRefHariNama(context.getResources().getString(R.string.selasa));
                                            childrenByGroup.get(context.getResources().getString(R.string.selasa)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.rabu))) {
                                            ji.setRefHariId(3);
                                            ji.setRefHariNama(context.getResources().getString(R.string.rabu));
                                            childrenByGroup.get(context.getResources().getString(R.string.rabu)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.kamis))) {
                                            ji.setRefHariId(4);
                                            ji.setRefHariNama(context.getResources().getString(R.string.kamis));
                                            childrenByGroup.get(context.getResources().getString(R.string.kamis)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.jumat))) {
                                            ji.setRefHariId(5);
                                            ji.setRefHariNama(context.getResources().getString(R.string.jumat));
                                            childrenByGroup.get(context.getResources().getString(R.string.jumat)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.sabtu))) {
                                            ji.setRefHariId(6);
                                            ji.setRefHariNama(context.getResources().getString(R.string.sabtu));
                                            childrenByGroup.get(context.getResources().getString(R.string.sabtu)).add(ji);
                                            notifyDataSetChanged();
                                        } else if (name.equals(context.getResources().getString(R.string.minggu))) {
                                            ji.setRefHariId(7);
                                            ji.setRefHariNama(context.getResources().getString(R.string.minggu));
                                            childrenByGroup.get(context.getResources().getString(R.string.minggu)).add(ji);
                                            notifyDataSetChanged();
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network or server error only shows a toast, and the hours
                                // entered are lost because the dialog is already dismissed.
                                Toast.makeText(context, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                            }
                        });

                // Runs right after the request is queued, so the dialog closes before any response
                // arrives.
                dialog.dismiss();

            }
        });

        dialog.show();


    }

    /**
     * Returns false and puts the error text on the spinner when its trimmed text is empty. It is
     * used for both the start and end hours.
     */
    private boolean validateSpinner(MaterialBetterSpinner spinner) {
        String day = spinner.getText().toString().trim();

        if (day.isEmpty()) {
            spinner.setError(context.getResources().getString(R.string.jam_belum_diisi));
            return false;
        }
        return true;
    }


    /**
     * Asks for confirmation with a message that names the day and the range, e.g. the prompt
     * followed by "<day> :\n08:00-10:00".
     */
    public void showDeleteDialog(final String name, final JadwalItem item) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_tanya);

        final BootstrapButton bb = (BootstrapButton) dialog.findViewById(R.id.button_ok);
        BootstrapButton cancel = (BootstrapButton) dialog.findViewById(R.id.button_cancel);

        TextView textViewPesan = (TextView) dialog.findViewById(R.id.textViewPesan);

        textViewPesan.setText(context.getString(R.string.apakah_anda_ingin_menghapus) + " " + name + " :\n" + item.getPwBegin() + "-" + item.getPwEnd());

        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The progress dialog stays on screen while the delete runs and is dismissed in
                // both callbacks.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.tunggu));
                progressDialog.show();


                // Appends the slot id to the detail URL and passes the session id as the sID query
                // parameter; no body is sent.
                AndroidNetworking.delete(AppConfig.SCHEDULE_DETAIL_URL + item.getPwId() + "?sID=" + AppController.getInstance().getDataManager().getSid())
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            public void onResponse(JSONObject response) {

                                // Both dialogs close whatever the status is, before the status is
                                // read.
                                progressDialog.dismiss();
                                dialog.dismiss();

                                try {
                                    if (response.getBoolean("status")) {
                                        // On success the map is not edited here; the static
                                        // EditJadwal.fetchSchedule is called instead.
                                        EditJadwal.fetchSchedule();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();

                            }

                            @Override
                            public void onError(ANError anError) {
                                // On error only the progress dialog closes. The confirmation
                                // dialog stays open, so the user can tap OK again or cancel.
                                progressDialog.dismiss();
                            }
                        });


            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
