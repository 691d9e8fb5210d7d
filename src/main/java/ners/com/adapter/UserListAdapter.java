/*
 * Shows ServiceRequest items as list rows whose look depends on the numeric recruit status, and
 * turns the two text buttons on each row into a confirmation dialog that updates the server.
 * getView fills a cached ViewHolder, chooses icons by the patient's gender label and reads the
 * button captions it has just bound; each click handler uses those captions to call
 * showActionDialog with action code 4, 5, 6 or 7. The dialog's confirm button maps that code to
 * acceptJob, rejectJob, confirmRequest or rejectRequest. Each of those sends a PATCH guarded by a
 * request tag, and on a true status removes the row at the captured position from items and
 * refreshes the list; acceptJob also sets an alarm thirty minutes before the job starts. The
 * progressView field is shared: showActionDialog sets it from the newest dialog and the four
 * request methods start and stop it, so they must run after a dialog has been shown.
 */
package ners.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.library.CenteredDrawable;
import ners.com.model.AlarmItem;
import ners.com.model.ServiceRequest;
import ners.com.model.Tindakan;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.OurBroadcastReceiver;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are drawn from the list given to the constructor, and the same list object is edited in
 * place when a request succeeds. The context is used for resources, dialogs and alarms, and
 * focusView casts it to Activity.
 */
public class UserListAdapter extends ArrayAdapter<ServiceRequest> {
    /**
     * Null until the first showActionDialog call, then replaced by the spinner of each newly
     * opened dialog; the request methods call start and stop on it, so calling them before any
     * dialog exists throws.
     */
    public ProgressView progressView;
    /**
     * Field initialisers run before the constructor body, so this list is always empty when the
     * constructor checks it. The assignment there therefore always runs, making items the same
     * object that was passed to super.
     */
    public List<ServiceRequest> items = new ArrayList<>();
    public String logTag = "ListViewAdapterPengguna.class";
    private Context context;
    public RestApi sessionHelper;

    /**
     * After this runs, items and the adapter's list are one object, so items.remove followed by
     * notifyDataSetChanged is how a row leaves the screen.
     */
    public UserListAdapter(Context context, int resource, List<ServiceRequest> objects) {
        super(context, resource, objects);
        this.context = context;
        if (items.size() == 0) {
            items = objects;
        }
        sessionHelper = new RestApi(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps every visibility, colour, margin and drawable set for the
        // item it showed before. Each property that a status case below leaves alone therefore
        // carries over from that earlier item.
        View rowView = convertView;
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child views are looked up only when a row is first inflated and are stored in its tag; a
        // recycled row gets them back from the tag at the else branch.
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.row_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.reminderText = (TextView) rowView
                    .findViewById(R.id.textViewReminder);
            viewHolder.timeText = (TextView) rowView.findViewById(R.id.textViewTime);
            viewHolder.addressText = (TextView) rowView
                    .findViewById(R.id.textViewAlamat);
            viewHolder.userNameText = (TextView) rowView
                    .findViewById(R.id.textViewNamaPengguna);
            viewHolder.dateTimeText = (TextView) rowView.findViewById(R.id.textViewHariTanggal);
            viewHolder.requesterNameText = (TextView) rowView.findViewById(R.id.textViewNamaPenggunaRequest);
            viewHolder.jobRequestLayout = (LinearLayout) rowView.findViewById(R.id.layoutPermintaanKerja);
            viewHolder.dataRequestLayout = (LinearLayout) rowView.findViewById(R.id.layoutPermintaanData);
            viewHolder.positiveText = (TextView) rowView.findViewById(R.id.textViewPositif);
            viewHolder.negativeText = (TextView) rowView.findViewById(R.id.textViewNegatif);
            viewHolder.buttonLayout = (LinearLayout) rowView.findViewById(R.id.layoutButton);
            viewHolder.frameContainer = (FrameLayout) rowView.findViewById(R.id.frameContainer);
            viewHolder.mainLayout = (LinearLayout) rowView.findViewById(R.id.linearUtama);
            viewHolder.dayText = (TextView) rowView.findViewById(R.id.textViewTgl);
            viewHolder.monthText = (TextView) rowView.findViewById(R.id.textViewBln);
            viewHolder.noteText = (TextView) rowView.findViewById(R.id.textViewKeterangan);
            viewHolder.detailLayout = (LinearLayout) rowView.findViewById(R.id.layoutDetail);
            viewHolder.patientText = (TextView) rowView.findViewById(R.id.textViewPasien);
            viewHolder.diseaseText = (TextView) rowView.findViewById(R.id.textViewJenisPenyakit);
            viewHolder.serviceText = (TextView) rowView.findViewById(R.id.textViewJenisLayanan);
            viewHolder.jobNoteText = (TextView) rowView.findViewById(R.id.keteranganJob);
            viewHolder.cityText = (TextView) rowView.findViewById(R.id.textViewKota);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // getItem reads the same list as items, so an index removed from items is no longer
        // returned here after the refresh.
        final ServiceRequest request = getItem(position);
        final String statusRekrut = request.getStatus_rekrut();
        final int id = request.getId();
        // A limit of -1 keeps trailing empty parts. The value must have at least three
        // dash-separated parts: the month label reads the second and the day text shows the third.
        String[] datePart = request.getTanggal_request().split("-", -1);
        if (datePart.length > 1) {
            // Only a two-digit, zero-padded month matches; a part such as "3" leaves bulan empty,
            // so the month label goes blank while the day is still shown.
            String part = datePart[1];
            String bulan = "";
            if (part.equals("01")) {
                bulan = "JAN";
            } else if (part.equals("02")) {
                bulan = "FEB";
            } else if (part.equals("03")) {
                bulan = "MAR";
            } else if (part.equals("04")) {
                bulan = "APR";
            } else if (part.equals("05")) {
                bulan = "MEI";
            } else if (part.equals("06")) {
                bulan = "JUN";
            } else if (part.equals("07")) {
                bulan = "JUL";
            } else if (part.equals("08")) {
                bulan = "AGU";
            } else if (part.equals("09")) {
                bulan = "SEP";
            } else if (part.equals("10")) {
                bulan = "OKT";
            } else if (part.equals("11")) {
                bulan = "NOP";
            } else if (part.equals("12")) {
                bulan = "DES";
            }
            // The day part is shown as it is, so "07" stays "07" with its leading zero.
            viewHolder.dayText.setText(datePart[2]);
            viewHolder.monthText.setText(bulan);
        }
        int drawablePasien, drawableMedicine, drawableHospital;

        // The male label (R.string.laki_laki, as the list fills it) selects the _p icon set; any
        // other value selects _w. A null value throws here.
        if (request.getJenis_kelamin_dirawat().equals(context.getString(R.string.laki_laki))) {
            drawablePasien = R.drawable.pasien_p;
            drawableMedicine = R.drawable.medicine_p;
            drawableHospital = R.drawable.hospital_bed_p;
        } else {
            drawablePasien = R.drawable.pasien_w;
            drawableMedicine = R.drawable.medicine_w;
            drawableHospital = R.drawable.hospital_bed_w;
        }

        // setCompoundDrawables draws using the bounds it is given, which is why each icon gets
        // setBounds first. Math.round of a double returns long, hence the cast; a line height of
        // 20 px gives a 30 px square info icon.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_info_black);
        int width = (int) Math.round(viewHolder.jobNoteText.getLineHeight() * 1.5);
        drawable.setBounds(0, 0, width, width);
        viewHolder.jobNoteText.setCompoundDrawables(drawable, null, null, null);
        viewHolder.jobNoteText.setText(request.getKeterangan());

        Drawable pasienDrawable = ContextCompat.getDrawable(context, drawablePasien);
        // getLineHeight returns int, so int times 3 resolves to Math.round(float), which already
        // returns int. A line height of 20 px gives a 60 px icon drawn above the patient name.
        int draweableWidth = Math.round(viewHolder.patientText.getLineHeight() * 3);
        pasienDrawable.setBounds(0, 0, draweableWidth, draweableWidth);

        viewHolder.patientText.setCompoundDrawables(null, pasienDrawable, null, null);
        // The patient name gets the fixed suffix " (Pasien)" added, whatever the status.
        viewHolder.patientText.setText(request.getNama_pasien() + " (Pasien)");

        Drawable medicineDrawable = ContextCompat.getDrawable(context, drawableMedicine);
        int medicineWidth = Math.round(viewHolder.diseaseText.getLineHeight() * 3);
        medicineDrawable.setBounds(0, 0, medicineWidth, medicineWidth);

        viewHolder.diseaseText.setCompoundDrawables(null, medicineDrawable, null, null);
        viewHolder.diseaseText.setText(request.getJenis_penyakit());

        Drawable hospitalDrawable = ContextCompat.getDrawable(context, drawableHospital);
        int hospitalWidth = Math.round(viewHolder.serviceText.getLineHeight() * 3);
        hospitalDrawable.setBounds(0, 0, hospitalWidth, hospitalWidth);
        viewHolder.serviceText.setCompoundDrawables(null, hospitalDrawable, null, null);
        viewHolder.serviceText.setText(request.getJenis_layanan());

        // These four texts are set for every status, so a recycled row always shows the current
        // item's schedule, address, name and city, even when a case hides their layout.
        viewHolder.timeText.setText(request.getJadwal());
        viewHolder.addressText.setText(request.getAlamat());
        viewHolder.userNameText.setText(request.getName());
        viewHolder.cityText.setText(request.getKota());

        // status_rekrut must be a decimal integer string. Anything else throws
        // NumberFormatException, and null fails before parsing. Values outside 0 to 9 hit the
        // default branch and change nothing else, so the row keeps the colours of the item it
        // last showed. The job's own details show for every status but 0, a data request.
        viewHolder.jobRequestLayout.setVisibility(View.VISIBLE);
        switch (Integer.parseInt(statusRekrut)) {
            // Status 0 is a data-access request. The job layout is hidden, the data layout is
            // shown, and the captions become ijinkan and tidak_diijinkan, which the click handlers
            // below route to actions 6 and 4.
            case 0:
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                viewHolder.dataRequestLayout.setVisibility(View.VISIBLE);
                viewHolder.jobRequestLayout.setVisibility(View.GONE);
                viewHolder.positiveText.setText(context.getResources().getString(R.string.ijinkan));
                viewHolder.negativeText.setText(context.getResources().getString(R.string.tidak_diijinkan));
                viewHolder.dateTimeText.setText(request.getCreate_at());
                // status_request picks one of three states: "false" is pending and shows the
                // buttons, "true" is allowed and "block" is refused. Any other value changes
                // neither the requester text nor the frame background, so both stay from the row's
                // previous item. A null status_request throws at the first equals.
                if (request.getStatus_request().equals("false")) {
                    viewHolder.requesterNameText.setText(Html.fromHtml("<b>" + request.getName() + "</b> " + context.getResources().getString(R.string.meminta_data_anda)));
                    viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout.setVisibility(View.GONE);
                    viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                }
                if (request.getStatus_request().equals("true")) {
                    viewHolder.requesterNameText.setText(Html.fromHtml("<b>" + request.getName() + "</b> " + context.getResources().getString(R.string.telah_diberi_ijin_akses_data_anda)));
                    viewHolder.buttonLayout.setVisibility(View.GONE);
                    viewHolder.detailLayout.setVisibility(View.GONE);
                    viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout_diijinkan));
                }
                if (request.getStatus_request().equals("block")) {
                    viewHolder.requesterNameText.setText(Html.fromHtml("<b>" + request.getName() + "</b> " + context.getResources().getString(R.string.tidak_diberi_ijin_akses_data_anda)));
                    viewHolder.buttonLayout.setVisibility(View.GONE);
                    viewHolder.detailLayout.setVisibility(View.GONE);
                    viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout_block));
                }
                break;
            // Status 1 is a job offer waiting for an answer. It is the only case that sets the
            // captions to terima and tolak, which lead to action 5 (accept) and action 7 (reject).
            case 1:
                viewHolder.positiveText.setText(R.string.terima);
                viewHolder.negativeText.setText(R.string.tolak);
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                viewHolder.jobNoteText.setText(request.getKeterangan());
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.jobNoteText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            // Statuses 2 through 9 never touch the caption texts. Where they show the buttons (3,
            // 6, 8 and 9), the captions are whatever the row view already holds from inflation or
            // from an earlier item, and the click routing follows those captions.
            case 2:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.VISIBLE);
                viewHolder.noteText.setText(request.getName() + " " + context.getResources().getString(R.string.cancel_pekerjaan_anda));
                break;
            // The button layout is made visible and then hidden again at the end of this case, so
            // status 4 always ends with no buttons.
            case 4:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.VISIBLE);
                viewHolder.noteText.setText(context.getResources().getString(R.string.anda_cancel_pekerjaan));
                viewHolder.buttonLayout.setVisibility(View.GONE);
                break;
            // Status 5 leaves reminderText visibility and the main background as they were. It
            // sets margins in pixels: none for the first row, and 24 px above and below for every
            // other row.
            case 5:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.jobRequestLayout.setVisibility(View.VISIBLE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                viewHolder.noteText.setVisibility(View.VISIBLE);
                viewHolder.noteText.setText(R.string.tawaran_diambil_teman);
                if (position == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mainLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    viewHolder.mainLayout.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mainLayout.getLayoutParams();
                    params.setMargins(0, 24, 0, 24);
                    viewHolder.mainLayout.setLayoutParams(params);
                }
                Drawable alarmDrawable = ContextCompat.getDrawable(context, R.drawable.alarm);
                // The alarm icon is sized to exactly one line height, so a 20 px line gives a 20
                // px icon.
                int alarmWidth = Math.round(viewHolder.reminderText.getLineHeight() * 1);
                alarmDrawable.setBounds(0, 0, alarmWidth, alarmWidth);
                viewHolder.reminderText.setCompoundDrawables(alarmDrawable, null, null, null);
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.jobNoteText.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 6:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.jobNoteText.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 7:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.VISIBLE);
                viewHolder.noteText.setText(context.getResources().getString(R.string.job_ini_telah_anda_tolak));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.userNameText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.jobNoteText.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 8:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                break;
            case 9:
                viewHolder.frameContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_layout));
                viewHolder.dataRequestLayout.setVisibility(View.GONE);
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.noteText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The last row gets a 50 px bottom margin so it clears the end of the list; this overrides
        // the status 5 margins. A recycled view that was once the last row keeps the 50 px margin
        // unless status 5 resets it.
        if (position == items.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mainLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 50);
            viewHolder.mainLayout.setLayoutParams(params);
        }

        // Rows whose id is 0 skip this block and keep whatever compound icons the recycled view
        // already had.
        if (id != 0) {
            Drawable clock = ContextCompat.getDrawable(context, R.drawable.ic_clock);
            int clockWidth = (int) Math.round(viewHolder.timeText.getLineHeight() * 1.5);
            clock.setBounds(0, 0, clockWidth, clockWidth);
            viewHolder.timeText.setCompoundDrawables(clock, null, null, null);

            Drawable marker = ContextCompat.getDrawable(context, R.drawable.ic_mapmarker);
            // The address marker is wrapped in CenteredDrawable, and both the inner drawable and
            // the wrapper get the same square bounds.
            CenteredDrawable cdrawable = new CenteredDrawable(marker);
            int markerWidth = (int) Math.round(viewHolder.addressText.getLineHeight() * 1.5);
            marker.setBounds(0, 0, markerWidth, markerWidth);
            cdrawable.setBounds(0, 0, markerWidth, markerWidth);
            viewHolder.addressText.setCompoundDrawables(cdrawable, null, null, null);


            // A new drawable is fetched for the city text so its bounds can be set on their own,
            // without resizing the marker held by the address wrapper.
            marker = ContextCompat.getDrawable(context, R.drawable.ic_mapmarker);
            markerWidth = (int) Math.round(viewHolder.cityText.getLineHeight() * 1.5);
            marker.setBounds(0, 0, markerWidth, markerWidth);
            viewHolder.cityText.setCompoundDrawables(marker, null, null, null);

            Drawable user = ContextCompat.getDrawable(context, R.drawable.ic_user);
            int userWidth = (int) Math.round(viewHolder.userNameText.getLineHeight() * 1.5);
            user.setBounds(0, 0, userWidth, userWidth);

            viewHolder.userNameText.setCompoundDrawables(user, null, null, null);
        }

        // The button captions are read when the row is bound, not when it is clicked: case 0 has
        // just set them to ijinkan/tidak_diijinkan and case 1 to terima/tolak.
        final String btnText = viewHolder.positiveText.getText().toString();

        Log.e(logTag, "Jadwal list pengguna " + request.getTanggal_request());

        // Any caption other than terima, including ijinkan, leads to action 6, which allows a data
        // request by its req_id. terima leads to action 5 with an AlarmItem built from the trimmed
        // schedule time, the request date and the job id, for scheduleReminder to use later.
        viewHolder.positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnText.equals(context.getString(R.string.terima))) {
                    AlarmItem alarmItem = new AlarmItem();
                    alarmItem.setJam_mulai(request.getJadwal().trim());
                    alarmItem.setTanggal(request.getTanggal_request());
                    alarmItem.setId_job(request.getJob_id());
                    // The dialog message is "Hay ", then the logged-in user's name, then the
                    // ayo_optimalkan_waktumu string. The job id goes in as a string and becomes
                    // part of the URLs the dialog calls.
                    showActionDialog("Hay " + AppController.getInstance().getDataManager().getUser().getName() + context.getString(R.string.ayo_optimalkan_waktumu), String.valueOf(request.getJob_id()),
                            5, position, request.getId(), alarmItem);
                } else {
                    showActionDialog(context.getResources().getString(R.string.listviewadapterpengguna_allow), String.valueOf(request.getReq_id()),
                            6, position, request.getId(), null);
                }
            }
        });

        // The negative caption is also read at bind time. tolak leads to action 7, which rejects
        // the job by its job id; any other caption leads to action 4, which blocks the data
        // request by its req_id.
        final String btnTextNo = viewHolder.negativeText.getText().toString();
        viewHolder.negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnTextNo.equals(context.getString(R.string.tolak))) {
                    showActionDialog(context.getResources().getString(R.string.listviewadapterpengguna_tolak), String.valueOf(request.getJob_id()),
                            7, position, request.getId(), null);
                } else {
                    showActionDialog(context.getResources().getString(R.string.listviewadapterpengguna_block), String.valueOf(request.getReq_id()),
                            4, position, request.getId(), null);
                }
            }
        });
        return rowView;
    }

    /**
     * Opens a modal confirmation dialog. action picks both the layout setup and the server call
     * made on confirm: 4 blocks a data request, 5 accepts a job, 6 allows a data request and 7
     * rejects a job. position and id are handed on to those calls unchanged.
     */
    public void showActionDialog(final String message, final String jobId, final int action, final int position, final int id, final AlarmItem alarmItem) {
        final Dialog dialog = new Dialog(context);
        // The dialog window's default background is made transparent, so only the content layout's
        // own drawing shows behind the text.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int width;

        dialog.setContentView(R.layout.dialog_terima_job);
        // The dialog is not cancelable, so the back key and touches outside it do not close it;
        // only the cancel button or a request callback dismisses it.
        dialog.setCancelable(false);

        TextView textViewDescription = (TextView) dialog.findViewById(R.id.textViewPesan);
        BootstrapButton yesBtn = (BootstrapButton) dialog.findViewById(R.id.positif);
        BootstrapButton noBtn = (BootstrapButton) dialog.findViewById(R.id.negatif);
        // The factor of 1 makes the dialog exactly as wide as the screen in pixels, with its
        // height wrapping the content.
        width = (int) (1 * (context.getResources().getDisplayMetrics().widthPixels));
        int height;
        height = context.getResources().getDisplayMetrics().heightPixels;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView textError;
        final EditText editText;
        final ListView listView;
        final RadioGroup radioGroup;
        final LinearLayout layoutMember, layoutRadio;
        final TextInputLayout nameLayout, phoneLayout, mamberLayout;
        final EditText nameEditText, phoneEditText;
        final List<Tindakan> tindakanList = new ArrayList<>();
        TextView textViewWaktu;

        radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        editText = (EditText) dialog.findViewById(R.id.editTextJumlah);
        listView = (ListView) dialog.findViewById(R.id.listview);
        textError = (TextView) dialog.findViewById(R.id.textError);
        layoutMember = (LinearLayout) dialog.findViewById(R.id.layoutMember);
        nameLayout = (TextInputLayout) dialog.findViewById(R.id.input_layout_nama_perawat);
        phoneLayout = (TextInputLayout) dialog.findViewById(R.id.input_layout_phone);
        mamberLayout = (TextInputLayout) dialog.findViewById(R.id.input_layout_jumlah);
        nameEditText = (EditText) dialog.findViewById(R.id.inputNamaPerawat);
        phoneEditText = (EditText) dialog.findViewById(R.id.inputPhone);

        // Each of the three watchers revalidates its field after every edit, so an error clears as
        // soon as the text is no longer blank. A field edited back to blank shows the error again
        // and takes focus.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateField(nameLayout, nameEditText);
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateField(phoneLayout, phoneEditText);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateField(mamberLayout, editText);
            }
        });

        // Only action 5 changes the member fields: group users must fill in a nurse name and
        // phone, and other users get them hidden. Other actions leave this layout as the XML
        // defines it.
        if (action == 5) {
            if (AppController.getInstance().getDataManager().getUser().isGroup()) {
                layoutMember.setVisibility(View.VISIBLE);
            } else {
                layoutMember.setVisibility(View.GONE);
            }
        }

        textViewWaktu = (TextView) dialog.findViewById(R.id.textViewWaktu);
        layoutRadio = (LinearLayout) dialog.findViewById(R.id.layoutRadio);

        // Actions 4, 6 and 7 hide the time label and the unit radio buttons. Action 5 shows them,
        // relabels the buttons to terima and batal, and loads the job's treatment list. Any other
        // code falls through with no changes.
        switch (action) {
            case 7:
                textViewWaktu.setVisibility(View.GONE);
                layoutRadio.setVisibility(View.GONE);
                break;
            case 5:
                textViewWaktu.setVisibility(View.VISIBLE);
                layoutRadio.setVisibility(View.VISIBLE);
                yesBtn.setText(R.string.terima);
                noBtn.setText(R.string.batal);
                // While an earlier TINDAKAN_LIST request is still running, no new one is sent, and
                // this dialog's list stays empty.
                if (!AndroidNetworking.isRequestRunning("TINDAKAN_LIST")) {
                    AndroidNetworking.get(AppConfig.JOB_TREATMENT_URL + jobId + "/?sID=" + AppController.getInstance().getDataManager().getSid())
                            .setTag("TINDAKAN_LIST")
                            .setPriority(Priority.LOW)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The list is cleared before it is filled, so it only ever
                                    // holds entries from this response.
                                    tindakanList.clear();

                                    try {
                                        boolean status = response.getBoolean("status");
                                        // A false status sets no adapter, so the list view stays
                                        // empty.
                                        if (status) {

                                            JSONArray jsonArray = response.getJSONArray("data");

                                            // Each entry must have tind_desc,
                                            // tind_required_jumlah, job_tind_jumlah, and a
                                            // tind_harga string holding an integer. A missing key
                                            // throws JSONException, which ends the loop before
                                            // setAdapter, so nothing is shown. A non-numeric price
                                            // throws NumberFormatException, which this catch does
                                            // not handle.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                String tindakan = jsonObject.getString("tind_desc");
                                                int jumlahMinimal = jsonObject.getInt("tind_required_jumlah");
                                                int jumlah = jsonObject.getInt("job_tind_jumlah");
                                                int harga = Integer.parseInt(jsonObject.getString("tind_harga"));

                                                Tindakan tindakanItem = new Tindakan();
                                                tindakanItem.setTindakan(tindakan);
                                                tindakanItem.setJumlahTindakan(jumlah);
                                                tindakanItem.setHarga(harga);
                                                tindakanList.add(tindakanItem);
                                            }

                                            TindakanAdapter2 procedureAdapter = new TindakanAdapter2(context, R.layout.row_item_tindakan_profil, tindakanList);

                                            listView.setAdapter(procedureAdapter);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {

                                }
                            });
                }
                break;
            case 6:
                textViewWaktu.setVisibility(View.GONE);
                layoutRadio.setVisibility(View.GONE);
                break;
            case 4:
                textViewWaktu.setVisibility(View.GONE);
                layoutRadio.setVisibility(View.GONE);
                break;
        }
        textViewDescription.setText(message);

        // This replaces the shared field, so any request that is still running will stop the
        // spinner of this newer dialog instead of the one it started.
        progressView = (ProgressView) dialog.findViewById(R.id.circular_progress);

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each action is sent to its request method. Action 5 checks its inputs first, and any
        // return below leaves the dialog open with the problem marked.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 7:
                        rejectJob(jobId, dialog, position, id);
                        break;
                    case 6:
                        confirmRequest(jobId, dialog, position);
                        break;
                    case 4:
                        rejectRequest(jobId, dialog, position);
                        break;
                    case 5:
                        HashMap<String, String> extra = new HashMap<>();
                        // For group users, name and phone are checked in that order, and the first
                        // blank one stops the confirm, so only that field shows its error. Their
                        // trimmed values are sent as job_nama_perawat and job_telp_perawat.
                        if (AppController.getInstance().getDataManager().getUser().isGroup()) {
                            if (!validateField(nameLayout, nameEditText)) {
                                return;
                            }
                            if (!validateField(phoneLayout, phoneEditText)) {
                                return;
                            }
                            String nameStr = nameEditText.getText().toString().trim();
                            String phoneStr = phoneEditText.getText().toString().trim();
                            extra.put("job_nama_perawat", nameStr);
                            extra.put("job_telp_perawat", phoneStr);
                        }

                        // The duration field is required for every user, group or not.
                        if (!validateField(mamberLayout, editText)) {
                            return;
                        }

                        // getCheckedRadioButtonId returns -1 when no unit is chosen. The error
                        // text is then set and the dialog stays open.
                        int selectID = radioGroup.getCheckedRadioButtonId();
                        if (selectID < 0) {
                            textError.setText(context.getString(R.string.tentukan_satuan_waktu));
                            return;
                        }

                        String satuan = "";

                        // The jam button sends "jam" and the menit button sends "menit". Any other
                        // checked id leaves the unit empty.
                        switch (selectID) {
                            case R.id.jam:
                                satuan = "jam";
                                break;
                            case R.id.menit:
                                satuan = "menit";
                                break;
                        }
                        // The trimmed entry is sent as total_menit whatever unit was chosen:
                        // typing "2" with jam sends total_menit "2" and satuan "jam".
                        extra.put("total_menit", editText.getText().toString().trim());
                        extra.put("satuan", satuan);
                        acceptJob(jobId, dialog, position, extra, alarmItem);
                        break;
                }

            }
        });

        dialog.show();
    }


    /**
     * Sets a wake-up alarm 30 minutes before the job start: a start of 10:00 on its date gives a
     * broadcast at 09:30. The job id is the PendingIntent request code and FLAG_CANCEL_CURRENT is
     * used, so scheduling the same job again replaces the earlier reminder. A time already in the
     * past fires at once.
     */
    public void scheduleReminder(AlarmItem alarmItem) {
        // The date comes from tanggal_request and the time from the trimmed schedule, joined with
        // one space, and AppHelper.parseDateTime parses the result.
        String tgl_mulai = alarmItem.getTanggal() + " " + alarmItem.getJam_mulai();
        Date dateNow = AppHelper.parseDateTime(tgl_mulai);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNow);
        /*menambah menit pada kalender*/
        cal.add(Calendar.MINUTE, -30);

        Intent notificationIntent = new Intent(context, OurBroadcastReceiver.class);
        // The receiver gets the job id and the start time as extras; extras do not count when
        // Android matches PendingIntents, so only the request code tells one job from another.
        notificationIntent.putExtra("id_job", alarmItem.getId_job());
        notificationIntent.putExtra("jam_mulai", alarmItem.getJam_mulai());

        PendingIntent broadcast = PendingIntent.getBroadcast(
                context, alarmItem.getId_job(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
    }


    /**
     * Sends the accept form as a PATCH to ACCEPT_OFFER_URL plus the job id, with the values
     * gathered in the dialog as body parameters. The spinner starts before the tag check, so if an
     * earlier job_terima request is still running, the spinner turns and the dialog stays open
     * with no new request.
     */
    public void acceptJob(final String jobID, final Dialog dialog, final int position,
                          final HashMap<String, String> stringStringMap, final AlarmItem alarmItem) {
        progressView.start();
        if (!AndroidNetworking.isRequestRunning("job_terima")) {
            AndroidNetworking.patch(AppConfig.ACCEPT_OFFER_URL + jobID + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setPriority(Priority.MEDIUM)
                    .setTag("job_terima")
                    .addBodyParameter(stringStringMap)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressView.stop();
                            dialog.dismiss();
                            try {
                                // A missing status key throws JSONException, which is caught below
                                // after the dialog has already closed, so the row stays. A false
                                // status shows the server's message.
                                if (!response.getBoolean("status")) {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    /*Tambahkan alarm reminder*/
                                    scheduleReminder(alarmItem);
                                    // Removes the index captured when the row was bound, from the
                                    // same list the adapter draws.
                                    items.remove(position);
                                    notifyDataSetChanged();
                                    // The response's "notif" value is used as a URL and fetched
                                    // with GET; its result is only logged.
                                    AndroidNetworking.get(response.getString("notif"))
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .getAsJSONObject(new JSONObjectRequestListener() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.i(logTag, "respon notif job 2 " + response.toString());
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    Log.i(logTag, "respon notif error " + anError.getErrorDetail());
                                                }
                                            });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network error the dialog closes, the row stays and the
                            // koneksi__putus message is shown.
                            progressView.stop();
                            dialog.dismiss();
                            Toast.makeText(context, R.string.koneksi__putus, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * server mengubah state job yang sudah ditolak
     *
     * @param idRequest job id, sent to the server
     * @param dialog    for showing message
     * @param position  of the listview
     * @param id        recruit id
     */
    public void rejectJob(final String idRequest, final Dialog dialog, final int position, final int id) {
        // Sends a PATCH to REJECT_JOB_URL plus the job id, with no body. The id parameter is not
        // used. The spinner starts before the job_tolak check, as in acceptJob.
        progressView.start();
        if (!AndroidNetworking.isRequestRunning("job_tolak")) {
            AndroidNetworking.patch(AppConfig.REJECT_JOB_URL + idRequest + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setPriority(Priority.MEDIUM)
                    .setTag("job_tolak")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressView.stop();
                            dialog.dismiss();
                            // A false status shows the server's message and keeps the row. Else the
                            // row is removed before "notif" is read, so a response without "notif"
                            // still drops the row.
                            if (!response.optBoolean("status")) {
                                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            items.remove(position);
                            notifyDataSetChanged();
                            try {
                                AndroidNetworking.get(response.getString("notif"))
                                        .setPriority(Priority.MEDIUM)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                            }

                                            @Override
                                            public void onError(ANError anError) {

                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network error closes the dialog with no message, and the row
                            // stays.
                            progressView.stop();
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * @param jobID    id of the data request to allow
     * @param dialog   for show message
     * @param position listview position
     */
    public void confirmRequest(final String jobID, final Dialog dialog, final int position) {
        // Allows the data request by sending its req_id as a body parameter to
        // CONFIRM_REQUEST_URL, with only the session id in the query. The caller passes req_id
        // here, despite the parameter name.
        progressView.start();
        if (!AndroidNetworking.isRequestRunning("data_confirm")) {
            AndroidNetworking.patch(AppConfig.CONFIRM_REQUEST_URL + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .addBodyParameter("req_id", jobID)
                    .setTag("data_confirm")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressView.stop();
                            dialog.dismiss();
                            // A false status shows the server's message and keeps the row.
                            if (!response.optBoolean("status")) {
                                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            items.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network error closes the dialog with no message and leaves the
                            // list as it was.
                            progressView.stop();
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * @param jobID    id of the data request to block
     * @param dialog   for showing message
     * @param position of listview
     */
    public void rejectRequest(final String jobID, final Dialog dialog, final int position) {
        // Blocks the data request by sending its req_id as a body parameter to REJECT_REQUEST_URL;
        // the data_tolak tag stops a second block request while one is running.
        progressView.start();
        if (!AndroidNetworking.isRequestRunning("data_tolak")) {
            AndroidNetworking.patch(AppConfig.REJECT_REQUEST_URL + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .addBodyParameter("req_id", jobID)
                    .setTag("data_tolak")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressView.stop();
                            dialog.dismiss();
                            // A false status shows the server's message and keeps the row.
                            if (!response.optBoolean("status")) {
                                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            items.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressView.stop();
                            dialog.dismiss();
                            // Unlike the other error handlers, this one also redraws the list,
                            // which is unchanged because nothing was removed.
                            notifyDataSetChanged();
                        }
                    });
        }
    }

	/*Form field validator*/

    private boolean validateField(TextInputLayout inputLayout, EditText editText) {
        // Text that is blank after trimming, such as "   ", fails: the layout shows mohon_diisi,
        // the field takes focus and false is returned. Otherwise the error is turned off and its
        // space released.
        if (editText.getText().toString().trim().isEmpty()) {
            inputLayout.setError(context.getResources().getString(R.string.mohon_diisi));
            focusView(editText);
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
        }
        return true;

    }

    private void focusView(View view) {
        // The soft-input mode is changed only when the view actually takes focus. It is set on the
        // hosting activity's window, not the dialog's, so the context must be an Activity.
        if (view.requestFocus()) {
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept in its tag, so
     * binding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        TextView reminderText;
        TextView timeText;
        TextView addressText;
        TextView userNameText;
        TextView dateTimeText;
        TextView requesterNameText;
        TextView positiveText;
        TextView negativeText;
        TextView dayText;
        TextView monthText;
        TextView noteText;
        TextView patientText;
        TextView diseaseText;
        TextView serviceText;
        TextView jobNoteText;
        TextView cityText;
        LinearLayout jobRequestLayout;
        LinearLayout dataRequestLayout;
        LinearLayout buttonLayout, mainLayout, detailLayout;
        FrameLayout frameContainer;
    }
}
