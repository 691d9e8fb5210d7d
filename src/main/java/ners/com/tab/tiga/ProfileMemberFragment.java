/*
 * Shows a nurse member's profile screen and the actions that edit it. bindViews stores every view,
 * the host activity and a Google sign-in client in static fields, so the static loaders and logout
 * can reach them without an instance. On each start, loadCities fetches the city reference list
 * and hands its names and ids to loadProfile. loadProfile fills the texts, the treatment list, the
 * day-grouped schedule (built by showSchedule) and three downloaded images. Click handlers start
 * editor activities through the host activity with MainMember request codes. Logging out cancels
 * requests, signs out of Google when connected and returns to Launcher.
 */
package ners.com.tab.tiga;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ners.com.AkunEdit;
import ners.com.AturBahasa;
import ners.com.Bantuan;
import ners.com.Launcher;
import ners.com.R;
import ners.com.StandBy;
import ners.com.adapter.JadwalExpandableAdapter;
import ners.com.adapter.TindakanAdapter2;
import ners.com.legal.KebijakanPrivacy;
import ners.com.library.AppHelper;
import ners.com.members.DataIjazah;
import ners.com.members.DataKeahlian;
import ners.com.members.EditFileIjazah;
import ners.com.members.EditFileKursus;
import ners.com.members.EditJadwal;
import ners.com.members.EditProfile;
import ners.com.members.MainMember;
import ners.com.members.Saldo;
import ners.com.model.JadwalItem;
import ners.com.model.NurseProfile;
import ners.com.model.Tindakan;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.CountData;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener so it can be handed to enableAutoManage when the Google
 * client is built. All view fields marked static are shared by every instance, and the instance
 * bound most recently wins.
 */
public class ProfileMemberFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
	private static final String LOG_TAG = "ProfileMember.class";
	/**
	 * Static so the static methods can change them; bindViews overwrites them every time a view is
	 * inflated.
	 */
	private static LinearLayout balanceLayout,logoutLayout;
	private static final String KODE_KEY = "kode";
	private LinearLayout educationLayout;
	/**
	 * Filled in bindViews from the stored stand-by address, or a default prompt when none is
	 * stored.
	 */
	public static TextView addressStandByText;
	private static TextView nameText,majorText,campusText,birthText,idNumberText,studentNumberText,educationMajorText,educationUniversityText,
			addressText,diplomaCountText,jobsCountText,jobsText,earningText,achievementText,balanceText,helpText,
			courseCountText,courseVenueText, settingsText,privacyText,editAccountText,shareText,languageText;
	private static LinearLayout scheduleInfoLayout,treatmentInfoLayout, diplomaInfoLayout, certificateInfoLayout;
	public ImageView standByLocationImage;
	private static ProgressView loadingView;
	private LinearLayout accountLayout, ratingLayout;
	private static ExpandableListView scheduleListView;
	/**
	 * Built in bindViews over dayNames and dayScheduleMap, and set on the expandable list again
	 * after every showSchedule rebuild.
	 */
	static JadwalExpandableAdapter scheduleAdapter;
	private static CircleImageView avatarImage,diplomaImage,courseImage;
	/**
	 * Serves several roles: the connectivity check, image downloads and the profile-completion
	 * calls.
	 */
	private static RestApi imageLoader;
	private LoginButton authButton;
	private FrameLayout diplomaEditFrame;
	public ImageView editAvatarImage,seninImage;
	private static ListView treatmentList;
	private CountData session;
	public  ImageButton editTreatmentButton,editTariffButton;
	/**
	 * Replaced by a new dialog on each share or stand-by click; the callbacks dismiss whichever
	 * one the field holds at that moment.
	 */
	public static ProgressDialog loadingDialog;
	private static RatingBar ratingBar;
	/**
	 * Request code passed to ActivityCompat.requestPermissions with the host activity, so the
	 * permission result is delivered to that activity, not to this fragment.
	 */
	public static final int requestLocationPermission = 3;
	public  FrameLayout partTimeFrame, courseEditFrame;
	/**
	 * Sized in bindViews to one line of the name text, then drawn at the end of the name when the
	 * profile is verified.
	 */
	public static Drawable tickIcon;
	private ProgressBar progressBar;
	public FrameLayout personalLayout;
	private LinearLayout completenessLayout;
	/**
	 * Captured in bindViews so the static methods can build dialogs, read strings and start
	 * activities.
	 */
	public static Activity activity;
	private View rootView;
	private String kodeArg;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Parallel to treatmentPrices: index i holds the id and price of the i-th treatment from the
	 * last successful profile load. Both stay null until that load.
	 */
	private static String[] treatmentIds;
	private static String[] treatmentPrices;

	// GOOGLE LOGIN
	private static GoogleApiClient googleApiClient;
	/**
	 * Created by showLogoutDialog and dismissed by logout, so logout must not run before the
	 * dialog has been shown.
	 */
	private static Dialog logoutDialog;
	/**
	 * Holds at most one profile. It is cleared when each profile response arrives and refilled
	 * only after a successful parse, so the click handlers read an empty list as "not loaded".
	 */
	public static List<NurseProfile> profileList=new ArrayList<>();
	/**
	 * Zero until a profile is loaded; the treatment editor refuses to open while it is zero.
	 */
	public static int programStudiId;
	private static List<JadwalItem> scheduleList=new ArrayList<>();
	private static List<Tindakan> treatments=new ArrayList<>();
	/**
	 * Request code for the account editor; as with the others, the result goes to the host
	 * activity.
	 */
	public static int requestEditAccount=41;
	/**
	 * The certificate array from the last successful profile load; null before one.
	 */
	private static JSONArray certificateArray;

	/**
	 * One bucket per day id 1 to 7. showSchedule clears and refills these same list objects, and
	 * dayScheduleMap points at them.
	 */
	static List<JadwalItem> mondaySchedules=new ArrayList<>();
	static List<JadwalItem> tuesdaySchedules=new ArrayList<>();
	static List<JadwalItem> wednesdaySchedules=new ArrayList<>();
	static List<JadwalItem> thursdaySchedules=new ArrayList<>();
	static List<JadwalItem> fridaySchedules=new ArrayList<>();
	static List<JadwalItem> saturdaySchedules=new ArrayList<>();
	static List<JadwalItem> sundaySchedules=new ArrayList<>();
	/**
	 * Group names in the order their day id first appears in the schedule array.
	 */
	static List<String> dayNames=new ArrayList<>();
	/**
	 * Maps each group name in dayNames to its day bucket; names with no matching day get no entry.
	 */
	static HashMap<String,List<JadwalItem>> dayScheduleMap=new HashMap<>();

	/**
	 * Stores kode in the arguments bundle under KODE_KEY. The framework keeps a fragment's
	 * arguments when it recreates the fragment, so onCreate can read the value back.
	 */
	public static ProfileMemberFragment newInstance(String kode) {

		Bundle arguments = new Bundle();

		arguments.putString(KODE_KEY,kode );
		ProfileMemberFragment fragment = new ProfileMemberFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	public ProfileMemberFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment to have been built through newInstance; a fragment made with the bare
		// constructor has no arguments bundle here.
		kodeArg = getArguments().getString(KODE_KEY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on bindViews having created the client; onStop guards against null, this method
		// does not.
		googleApiClient.stopAutoManage(getActivity());
		googleApiClient.disconnect();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers a stop before any view was created; only a connected client is
		// released here.
		if(googleApiClient!=null){
			if(googleApiClient.isConnected()){
				googleApiClient.stopAutoManage(getActivity());
				googleApiClient.disconnect();

			}
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Initialises the Facebook SDK before the layout, which holds a LoginButton, is inflated.
		FacebookSdk.sdkInitialize(getActivity());
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.profile_member, container, false);
		// All view lookups and initial state live in bindViews, which onStart and the static
		// methods rely on having run.
		bindViews(view);
		return view;
	}

	/**
	 * Binds every view into the fields and sets placeholder texts. It builds the Google client,
	 * wires pull-to-refresh, hides sections for group accounts, shows the app version and
	 * tutorial, and fills the stand-by address. It must run before onStart and before any static
	 * loader, because they use the fields it sets.
	 */
	void bindViews(final View view) {
		rootView = view;
		activity=getActivity();
		languageText=view.findViewById(R.id.textBahasa);
		loadingView=view.findViewById(R.id.circular_progress);
		// The networking library is initialised before any request in this class is built.
		AndroidNetworking.initialize(getActivity());
		imageLoader = new RestApi(getActivity());

		// profil
		nameText=view.findViewById(R.id.textViewNama);
		tickIcon = ContextCompat.getDrawable(getActivity(),R.drawable.icon_tick);
		// Icon size follows the name's line height: a 48 px line gives a 48 by 48 tick.
		int lampIconHeight=Math.round(1*nameText.getLineHeight());
		tickIcon.setBounds(0,0,lampIconHeight,lampIconHeight);
		authButton=view.findViewById(R.id.authButton);
		nameText.setText(AppController.getInstance().getDataManager().getUser().getName());
		majorText=view.findViewById(R.id.textViewJurusan);
		campusText=view.findViewById(R.id.textViewKampus);
		birthText=view.findViewById(R.id.textViewTtl);
		idNumberText=view.findViewById(R.id.textViewNik);
		studentNumberText=view.findViewById(R.id.textViewNim);
		helpText=view.findViewById(R.id.textBantuan);
		shareText=view.findViewById(R.id.textShare);
		logoutLayout=view.findViewById(R.id.layoutLogout);
		balanceLayout=view.findViewById(R.id.layoutSaldo);
		addressText=view.findViewById(R.id.textViewAlamat);
		educationMajorText=view.findViewById(R.id.textViewPendidikanJurusan);
		educationUniversityText=view.findViewById(R.id.textViewPendidikanUniversitas);
		treatmentList=view.findViewById(R.id.listviewTindakan);
		partTimeFrame=view.findViewById(R.id.framePartTime);
		diplomaCountText=view.findViewById(R.id.textViewLampiranIjazah);
		balanceText=view.findViewById(R.id.textViewSaldo);
		settingsText=view.findViewById(R.id.textPengaturan);
		// Shows the locally kept diploma counter until a profile load replaces it with
		// jumlah_documen.
		diplomaCountText.setText(String.valueOf(DataIjazah.counter));
		editTreatmentButton = view.findViewById(R.id.imageButtonEditTindakan);
		scheduleInfoLayout=view.findViewById(R.id.layoutInfoJadwal);
		treatmentInfoLayout=view.findViewById(R.id.layoutInfoTindakan);
		diplomaInfoLayout=view.findViewById(R.id.layoutInfoIjazah);
		certificateInfoLayout=view.findViewById(R.id.layoutInfoSertifikat);
		scheduleListView=view.findViewById(R.id.expandableListView);
		standByLocationImage=view.findViewById(R.id.imageLokStandBy);
		addressStandByText=view.findViewById(R.id.textAlamatStandBy);
		scheduleAdapter=new JadwalExpandableAdapter(getActivity(),dayNames,dayScheduleMap,1);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		// enableAutoManage ties the client to the host activity's lifecycle with this fragment as
		// the failure listener; onPause and onStop undo it with stopAutoManage and disconnect.
		googleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(),this)
				.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		// skill
		courseCountText=view.findViewById(R.id.textViewCountKursus);
		editTariffButton = view.findViewById(R.id.imageButtonEditTarif);
		seninImage=view.findViewById(R.id.imageViewSenin);
		jobsText=view.findViewById(R.id.textViewJobs);
		jobsCountText =view.findViewById(R.id.textViewJobs);
		earningText =view.findViewById(R.id.textViewEarning);
		achievementText =  view.findViewById(R.id.textViewAchiev);
		privacyText=view.findViewById(R.id.textPrivacy);
		ratingBar=view.findViewById(R.id.ratingBar);
		editAccountText=view.findViewById(R.id.textUbahAkun);
		accountLayout=view.findViewById(R.id.layoutAkun);
		ratingLayout=view.findViewById(R.id.layoutRating);
		// Placeholder earnings and achievement texts, a bold figure over a label; the profile load
		// rewrites only the earnings one.
		earningText.setText(Html.fromHtml("<b>"+"Rp. 0"+"</b>"+"<br>"+"EARNINGS"));
		achievementText.setText(Html.fromHtml("<b>"+"0"+"</b>"+"<br>"+"ACHIEVEMENTS"));
		progressBar=view.findViewById(R.id.pb);
		courseVenueText=view.findViewById(R.id.textViewPendidikanTempatKursus);

		//pictures
		avatarImage=view.findViewById(R.id.imageAvatar);
		diplomaImage=view.findViewById(R.id.imageViewIjazah);
		courseImage=view.findViewById(R.id.imageViewKursus);
		editAvatarImage=view.findViewById(R.id.imageViewEditAvatar);
		diplomaEditFrame = view.findViewById(R.id.frameEditIjazah);
		courseEditFrame=view.findViewById(R.id.frameEditKursus);
		swipeRefresh=view.findViewById(R.id.swiperefresh);
		completenessLayout=view.findViewById(R.id.layoutKelengkapanProfil);
		personalLayout=view.findViewById(R.id.layoutPribadi);
		educationLayout=view.findViewById(R.id.layoutPendidikan);
		// A pull reruns the whole city-then-profile chain. The swipe spinner is cleared at once,
		// and loadingView shows the load instead.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCities();
				swipeRefresh.setRefreshing(false);
			}
		});
		// Group accounts hide the education, personal and completeness sections and the avatar
		// edit button; other accounts show the three sections.
		if(AppController.getInstance().getDataManager().getUser().isGroup()){
			educationLayout.setVisibility(View.GONE);
			personalLayout.setVisibility(View.GONE);
			completenessLayout.setVisibility(View.GONE);
			editAvatarImage.setVisibility(View.GONE);
		}else{
			educationLayout.setVisibility(View.VISIBLE);
			personalLayout.setVisibility(View.VISIBLE);
			completenessLayout.setVisibility(View.VISIBLE);
		}
		showAppVersion(view);
		// The tutorial shows until it has been gone through once (SessionPrefs' first-time flag).
		if (!AppController.getInstance().getDataManager().isFirstTimeOpen()) {
			showTutorial(view);
		}
		// Shows the stored stand-by address, or a default prompt when none is stored.
		if(AppController.getInstance().getDataManager().getAddress()!=null){
			addressStandByText.setText(AppController.getInstance().getDataManager().getAddress());
		}else{
			addressStandByText.setText("Kamu belum menentukan alamat standby. Ayo tentukan alamat kamu untuk menghitung biaya transport !");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if(googleApiClient!=null){
			googleApiClient.connect();
		}
		loadCities();
		// Only email logins get the account-edit entry; otherwise the layout keeps whatever
		// visibility it was inflated with.
		if(AppController.getInstance().getDataManager().isWithEmail()){
			editAccountText.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
		}
		ratingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty name means no profile text is shown yet, so there is nothing to pass to
				// the review screen.
				if (nameText.getText().toString().trim().isEmpty()) return;
				Intent intent=new Intent(getActivity(),ReviewDetail.class);
				intent.putExtra("nama",nameText.getText().toString().trim());
				intent.putExtra("jurusan",majorText.getText().toString().trim());
				intent.putExtra("kampus",campusText.getText().toString().trim());
				intent.putExtra("rating",ratingBar.getRating());
				intent.putExtra("review",jobsText.getText().toString().trim());
				startActivity(intent);
			}
		});
		balanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(),Saldo.class);
				// The shown balance holds the label and the formatted amount set in loadProfile,
				// so it goes through AppHelper.digitsOnly before being passed.
				intent.putExtra("saldo",AppHelper.digitsOnly(balanceText.getText().toString().trim()));
				startActivity(intent);
			}
		});
		// The completion score sets the progress bar directly.
		imageLoader.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
			@Override
			public void onResult(int value) {
				progressBar.setProgress(value);
			}
		});
		// The four completion callbacks are empty, so their results do not change this screen.
		imageLoader.checkProfileCompletion(new RestApi.AvatarCallback() {
			@Override
			public void onResult(int value) {

			}
		}, new RestApi.PersonalDataCallback() {
			@Override
			public void onResult(int value) {

			}
		}, new RestApi.EducationCallback() {
			@Override
			public void onResult(int value) {

			}
		}, new RestApi.CertificateCallback() {
			@Override
			public void onResult(int value) {

			}
		});


		editTreatmentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no loaded profile the editor would lack data, so the handler shows the
				// koneksi__putus message and stops.
				if (profileList.size() == 0) {
					b.a.a.c_2.e(getActivity(), getString(R.string.koneksi__putus), Toast.LENGTH_LONG).show();
					return;
				}
				// A zero study-program id means personal data is incomplete, and the user is asked
				// to fill it in first.
				if (programStudiId == 0) {
					Toast.makeText(getActivity(), R.string.silahkan_lengkapi_data_pribadi,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(getActivity(), DataKeahlian.class);
					intent.putExtra("id_prodi", String.valueOf(programStudiId));
					intent.putExtra("from", 2);
					// Sends the current treatment ids and prices as parallel arrays, so the editor
					// can start from the saved selection.
					intent.putExtra("list_tindakan", treatmentIds);
					intent.putExtra("list_harga", treatmentPrices);
					// Started through the host activity, so the result arrives in that activity's
					// onActivityResult under requestTigaSave.
					getActivity().startActivityForResult(intent, MainMember.requestTigaSave);
				}
			}
		});

		editTariffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (profileList.size() == 0) {
					b.a.a.c_2.e(getActivity(), getString(R.string.koneksi__putus), Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(getActivity(), EditJadwal.class);
				// Passes the schedule array of the loaded profile as a JSON string.
				intent.putExtra("data", profileList.get(0).getJadwal().toString());
				getActivity().startActivityForResult(intent, MainMember.requestRefresh);
			}
		});


		editAvatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), EditProfile.class);
				getActivity().startActivityForResult(intent, MainMember.requestTigaUpdate);

			}
		});

		diplomaEditFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditFileIjazah.class);
				// Both file editors share the requestTigaDelete code, so the host tells them apart
				// only by what follows.
				getActivity().startActivityForResult(intent, MainMember.requestTigaDelete);
			}});

		courseEditFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), EditFileKursus.class);
				// certificateArray is assigned only by a successful profile load; before that no
				// certificate is known.
				intent.putExtra("data",  certificateArray == null ? "[]" : certificateArray.toString());
				getActivity().startActivityForResult(intent, MainMember.requestTigaDelete);
			}
		});

		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The logout itself starts only after the user confirms in this dialog.
				showLogoutDialog();
			}
		});
		settingsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(),PengaturanPayment.class);
				getActivity().startActivity(intent);
			}
		});
		languageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(),AturBahasa.class);
				getActivity().startActivityForResult(intent,MainMember.requestGeneric);
			}
		});
		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingDialog=new ProgressDialog(getActivity());
				loadingDialog.setMessage(getString(R.string.tunggu));
				loadingDialog.show();
				// The tag keeps a second referral request from starting while one is still
				// running.
				if(!AndroidNetworking.isRequestRunning("profilemember_codereferal")){
					AndroidNetworking.get(AppConfig.REFERRER_CODE_URL+AppController.getInstance().getDataManager().getSid())
							.setTag("profilemember_codereferal")
							.setPriority(Priority.MEDIUM)
							.getResponseOnlyFromNetwork()
							.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
						@Override
						public void onResponse(JSONObject object) {
							loadingDialog.dismiss();
							try {
								// The referral code from data appears twice in the share text,
								// once in the link and once as the code to enter.
								String referralCode=object.getString("data");
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getDataManager().getUser().getName()+" mengajak anda untuk bergabung bersama Mitra SehatPlus, dapatkan aplikasi di https://play.google.com/store/apps/details?id=ners.com&kode_reff="+referralCode+" dan masukkan kode referal "+referralCode);
								sendIntent.setType("text/plain");
								// Wrapped in a chooser so the user picks the target app each time.
								startActivity(Intent.createChooser(sendIntent, getString(R.string.perbanyaklah_berbagi)));

							} catch (JSONException e) {
								e.printStackTrace();
							}


						}

						@Override
						public void onError(ANError anError) {
							// Any network error just closes the dialog; nothing is shown to the
							// user.
							loadingDialog.dismiss();
						}
					});
				}

			}
		});
		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().startActivity(new Intent(getActivity(), Bantuan.class));
			}
		});
		editAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a loaded profile there is no email to prefill, so the click is ignored.
				if(profileList.size()==0) return;
				Intent intent=new Intent(getActivity(), AkunEdit.class);
				intent.putExtra("email",profileList.get(0).getPerawat_email());
				getActivity().startActivityForResult(intent,requestEditAccount);
			}
		});
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(),KebijakanPrivacy.class);
				intent.putExtra("from",2);
				getActivity().startActivity(intent);
			}
		});

		// Shows a wait dialog, then after 500 ms checks the location permission on the UI thread.
		// When the permission is granted it opens StandBy for result under requestProfileName;
		// otherwise it asks for the permission and closes the dialog.
		standByLocationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingDialog=new ProgressDialog(getActivity());
				loadingDialog.setMessage("Tunggu...");
				loadingDialog.show();

				// A TimerTask runs on the timer's own thread, so the work is posted back with
				// runOnUiThread before it touches views or starts activities.
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// checkLocationPermission also issues the request when the
								// permission is missing, so the user must tap again after granting
								// it.
								if (checkLocationPermission()) {
									if (ContextCompat.checkSelfPermission(getActivity(),
											android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
										Intent intent = new Intent(getActivity(), StandBy.class);
										getActivity().startActivityForResult(intent, MainMember.requestProfileName);
									}

								} else {
									loadingDialog.dismiss();
								}
							}
						});

					}
				};
				timer.schedule(timerTask, 500);

			}
		});
	}
	/**
	 * Returns true when fine location is already granted. Otherwise both branches send the same
	 * permission request under requestLocationPermission and it returns false, so a caller must
	 * wait for the host activity's permission result.
	 */
	public boolean checkLocationPermission() {
		if (ContextCompat.checkSelfPermission(getActivity(),
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// Asking user if explanation is needed
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.ACCESS_FINE_LOCATION)) {

				ActivityCompat.requestPermissions(getActivity(),
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						requestLocationPermission);

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(getActivity(),
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						requestLocationPermission);
			}
			return false;
		} else {
			return true;
		}
	}
	/**
	 * First step of every profile load. It fetches the city list and turns data into parallel
	 * arrays, so [{ref_kota_id:12, ref_kota_desc:"A"}] gives cities[0]="A" and cityIds[0]=12,
	 * which go to loadProfile. A false status, a parse failure or an error ends the chain with no
	 * profile load.
	 */
	public static void loadCities() {
		if (!AndroidNetworking.isRequestRunning("REF_KOTA")) {
			// The REF_KOTA tag skips the call while one is running, and responses may be served
			// from cache for up to one day.
			AndroidNetworking.get(AppConfig.CITY_REF_URL)
					.setTag("REF_KOTA")
					.setPriority(Priority.LOW)
					.setMaxAgeCacheControl(1, TimeUnit.DAYS)
					.build()
					.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
						@Override
						public void onResponse(JSONObject object) {
							try {
								boolean success = object.getBoolean("status");
								if(success){
									JSONArray jsonArray=object.getJSONArray("data");
									String[] cities=new String[jsonArray.length()];
									int[] cityIds=new int[jsonArray.length()];
									for(int i=0;i<jsonArray.length();i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										//Getting object data
										int cityId = jsonObject.getInt("ref_kota_id");
										String cityName = jsonObject.getString("ref_kota_desc");
										cities[i]=cityName;
										cityIds[i]=cityId;
									}
									loadProfile(cities,cityIds);
								}
							} catch (JSONException e) {e.printStackTrace();}
						}
						@Override
						public void onError(ANError anError) {Log.i(LOG_TAG,"error data kota "+anError.getErrorDetail());}
					});
		}
	}
	/**
	 * True for anything Double.parseDouble accepts, such as "3201", "1.5" or "1e3"; false for
	 * "abc" or "". A null argument throws NullPointerException, which is not caught here.
	 */
	public static boolean isNumeric(String param) {
		try {
			Double.parseDouble(param);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * Second step of the chain: it fetches the profile and maps the birthplace id to a city name
	 * through the two arrays. While offline it shows a retry dialog whose button restarts from
	 * loadCities.
	 */
	public static void loadProfile(final String[]cities,final int[]cityIds){
		if(!imageLoader.isConnected()){
			final Dialog dialog=new Dialog(activity);
			dialog.setContentView(R.layout.alert_conection);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView textRetry=dialog.findViewById(R.id.textViewRetry);
			textRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadCities();
					dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
		// Started before the request and stopped in both onResponse and onError.
		loadingView.start();
		AppConfig.init(activity);
		Log.e(LOG_TAG,"url profil "+AppConfig.PROFILE_URL+AppController.getInstance().getDataManager().getUser().getUser_id());
		// A request with the GET_PROFIL tag that is already running makes this call do nothing,
		// and responses may come from cache for up to 30 minutes.
		if (!AndroidNetworking.isRequestRunning("GET_PROFIL")) {
			AndroidNetworking.get(AppConfig.PROFILE_URL+AppController.getInstance().getDataManager().getUser().getUser_id()+"?sID="+AppController.getInstance().getDataManager().getSid())
					.setPriority(Priority.LOW).setTag("GET_PROFIL")
					.setMaxAgeCacheControl(30, TimeUnit.MINUTES)
					.build()
					.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
						@Override
						public void onResponse(JSONObject object) {
							loadingView.stop();
							// Cleared before parsing, so a false status or a parse failure leaves
							// the list empty and the handlers treat the profile as not loaded.
							profileList.clear();
							try {
								boolean success = object.getBoolean("status");
								if (success) {
									JSONObject data = object.getJSONObject("data");
									//Getting object data
									String birthPlaceId = data.getString("perawat_tempat_lahir");
									int birthPlaceIdInt=0;

									String birthPlaceCity="";
									// Only a non-empty, non-"0", numeric id under six characters
									// is looked up. Under six characters the value stays within
									// int range. Example: "3201" becomes 3201, its index in
									// cityIds is found and cities at that index becomes the
									// birthplace.
									if(!birthPlaceId.equals("") && !birthPlaceId.equals("0")&&isNumeric(birthPlaceId)&& birthPlaceId.length()<6){
										birthPlaceIdInt=Integer.parseInt(birthPlaceId);
										birthPlaceCity=cities[AppHelper.indexOfInt(cityIds,birthPlaceIdInt)];
									}
									// A birthplace that could not be resolved opens EditProfile
									// under requestTigaUpdate, and this happens again on every
									// load until it is set.
									if(birthPlaceIdInt==0){
										Intent intent = new Intent(activity, EditProfile.class);
										activity.startActivityForResult(intent, MainMember.requestTigaUpdate);

									}

									programStudiId = data.getInt("perawat_id_program_studi");
									String campus = data.getString("ref_kampus_desc");
									String major = data.getString("ref_sp_desc");
									String facultyName = data.getString("ref_fakultas_nama");
									String gender = data.getString("ref_jns_klm_desc");
									String cityLiving = data.getString("perawat_kota_tinggal_desc");
									String cityKtp = data.getString("perawat_kota_ktp_desc");
									String identityNumber = data.getString("perawat_no_ktp");
									String name = data.getString("perawat_name");
									String programStudiName = data.getString("prodi_desc");
									String titleFront = data.getString("perawat_gelar_depan");
									String TitleBack = data.getString("perawat_gelar_belakang");
									String birthDate = data.getString("perawat_tanggal_lahir");
									String studentNumber = data.getString("perawat_nim");
									String latitude=data.getString("perawat_latitude");
									String longitude=data.getString("perawat_longitude");
									// The year is read as an int and kept as text.
									String graduationYear = String.valueOf(data.getInt("perawat_tahun_lulus"));
									boolean verification = data.getBoolean("perawat_validasi");
									String status = data.getString("perawat_aktif");
									String hourRate = data.getString("perawat_tarif_perjam");
									String addressKtp=data.getString("perawat_alamat_ktp");
									String ktpCityId=data.getString("perawat_kota_ktp");
									String addressLiving=data.getString("perawat_alamat_tinggal");
									String balance=data.getString("perawat_balance");
									String email=data.getString("perawat_email");
									String phone=data.getString("perawat_no_hp");
									String phonePrefix=data.getString("perawat_prefix_hp");
									String transcriptFile = data.getString("perawat_img_transkrip");
									String diplomaFile = data.getString("perawat_img_ijazah");
									String identityFile = data.getString("perawat_img_ktp");
									String avatarPhoto = data.getString("perawat_foto");
									int gender_id=data.getInt("perawat_jenis_kelamin");
									JSONArray scheduleJSONArray = data.getJSONArray("jadwal");
									JSONArray treatmentJSONArray = data.getJSONArray("tindakan");
									certificateArray=data.getJSONArray("sertifikat");
									double rating=0;

									// A null rating leaves the bar at whatever it showed before.
									if (!data.isNull("perawat_rating")) {
										rating = Double.parseDouble(data.getString("perawat_rating"));
										ratingBar.setRating((float)rating);}
									// An empty schedule shows the info layout and no groups.
									showSchedule(scheduleJSONArray);
									// The schedule info layout is shown only when the profile has
									// no schedule entries.
									if (scheduleJSONArray.length() != 0) {
										scheduleInfoLayout.setVisibility(View.GONE);
									}else scheduleInfoLayout.setVisibility(View.VISIBLE);

									if (treatmentJSONArray.length() != 0) {
										treatmentInfoLayout.setVisibility(View.GONE);
									}else treatmentInfoLayout.setVisibility(View.VISIBLE);
									// Arguments are positional and must follow the NurseProfile
									// constructor's order; the empty string fills one slot with no
									// value from the response.
									NurseProfile nurseProfile = new NurseProfile(
											campus,
											major,
											facultyName,
											gender,
											cityLiving,
											cityKtp,
											identityNumber,
											name,
											programStudiName,
											titleFront,
											TitleBack,
											birthPlaceCity,
											birthDate,
											studentNumber,
											latitude,
											longitude,
											graduationYear,
											status,
											"",
											hourRate,
											addressKtp,
											ktpCityId,
											addressLiving,
											balance,
											email,
											phone,
											phonePrefix,
											transcriptFile,
											avatarPhoto,
											scheduleJSONArray,
											verification,
											rating,
											diplomaFile,
											identityFile);
									profileList.add(nurseProfile);
									treatments.clear();
									// Fresh arrays sized to this response, so ids and prices stay
									// index-aligned with the treatments list.
									treatmentIds=new String[treatmentJSONArray.length()];
									treatmentPrices=new String[treatmentJSONArray.length()];
									for (int i = 0; i < treatmentJSONArray.length(); i++) {
										JSONObject treatmentObject = treatmentJSONArray.getJSONObject(i);
										//Getting object data
										int Ptid = treatmentObject.getInt("per_tind_id_tindakan");
										String treatmentPrice = treatmentObject.getString("per_tind_harga");
										String treatmentName = treatmentObject.getString("tind_desc");
										treatmentIds[i]= String.valueOf(Ptid);
										treatmentPrices[i]=treatmentPrice;
										Tindakan tindakan = new Tindakan();
										tindakan.setIdTindakan(Ptid);
										tindakan.setTindakan(treatmentName);
										// per_tind_harga must be an integer string, because
										// Integer.parseInt parses it.
										tindakan.setHarga(Integer.parseInt(treatmentPrice));
										treatments.add(tindakan);
									}
									// The adapter is replaced only when there are treatments; the
									// empty case is covered by the info layout set above.
									if(treatmentJSONArray.length()!=0) {
										TindakanAdapter2 adapter = new TindakanAdapter2(activity, R.layout.row_item_tindakan_profil, treatments);
										treatmentList.setAdapter(adapter);
										// Sets the list's height to the sum of its rows so every
										// treatment row is laid out.
										setListViewHeight(treatmentList);
									}
									int diplomaCount=data.getInt("jumlah_documen");
									int certificateCount=data.getInt("jumlah_sertifikat");
									// Titles get their separators only when present: front "X",
									// name "N", back "Y" show as "X, N, Y"; with an empty front
									// title the result is "N, Y".
									if(!titleFront.equals(""))titleFront=titleFront+", ";
									if(!TitleBack.equals(""))TitleBack=", "+TitleBack;
									nameText.setText(titleFront+name+TitleBack);
									majorText.setText(major+"-"+programStudiName);
									campusText.setText(campus);
									birthText.setText(birthPlaceCity+", "+birthDate);
									idNumberText.setText(identityNumber);
									studentNumberText.setText(studentNumber);
									addressText.setText(addressKtp+", Kota. "+cityKtp);
									diplomaCountText.setText(String.valueOf(diplomaCount));
									courseCountText.setText(String.valueOf(certificateCount));
									// perawat_balance must parse as an int; the saldo label and
									// the formatted amount are split by a newline, which the
									// balance click later strips back to digits.
									balanceText.setText(activity.getResources().getString(R.string.saldo_anda)+"\n"+AppHelper.formatRupiah(Integer.parseInt(balance)));
									educationUniversityText.setText(campus);
									// Earnings are reset to a formatted zero on each load; no
									// earnings value is read from the response.
									earningText.setText(Html.fromHtml("<b>"+AppHelper.formatRupiah(0)+"</b>"+"<br>"+"EARNINGS"));
									// The tick is added only when verified; an unverified profile
									// does not remove one set earlier.
									if (verification){
										nameText.setCompoundDrawables(null,null,tickIcon,null);
									}
									// A null bitmap leaves the current avatar in place.
									imageLoader.downloadImage(AppConfig.BASE_URL + avatarPhoto, new RestApi.BitmapCallback() {
										@Override
										public void onResult(Bitmap bitmap) {
											if(bitmap!=null){
												avatarImage.setImageBitmap(bitmap);
											}
										}
									});
									// The placeholder is set first so an older diploma image does
									// not stay if the download returns null.
									diplomaImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.cp_education));
									Log.e(LOG_TAG,"perawat ijazah url "+diplomaFile);
									imageLoader.downloadImage(AppConfig.BASE_URL + diplomaFile, new RestApi.BitmapCallback() {
										@Override
										public void onResult(Bitmap bitmap) {
											if(bitmap!=null){
												diplomaImage.setImageBitmap(bitmap);
												diplomaInfoLayout.setVisibility(View.GONE);
											}else diplomaInfoLayout.setVisibility(View.VISIBLE);
										}
									});
									// Only the first certificate's venue and image are shown; the
									// full array goes to the course editor.
									if (certificateArray.length() != 0) {
										certificateInfoLayout.setVisibility(View.GONE);
										JSONObject certificateObject = certificateArray.getJSONObject(0);
										String certificateFile=certificateObject.getString("stfkt_prwt_image");
										String venue = certificateObject.getString("stfkt_prwt_desc");
										courseVenueText.setText(venue);
										imageLoader.downloadImage(AppConfig.BASE_URL + certificateFile, new RestApi.BitmapCallback() {
											@Override
											public void onResult(Bitmap bitmap) {
												if(bitmap!=null){
													courseImage.setImageBitmap(bitmap);
												}
											}
										});
									}else{
										certificateInfoLayout.setVisibility(View.VISIBLE);
										courseVenueText.setText("");
										courseImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.cp_education));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}@Override
						public void onError(ANError anError) {
							loadingView.stop();
							Toast.makeText(activity, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * Shows the installed versionName; if the package is not found, the version text is left as
	 * inflated.
	 */
	void showAppVersion(View view){
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String version = pInfo.versionName;
			TextView textVersion=(TextView)view.findViewById(R.id.textVersion);
			textVersion.setText("Version App "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Measures every adapter row with an unspecified size (measure(0,0)) and sums the heights plus
	 * one divider between each pair of rows. Three 60 px rows with 2 px dividers give 180 + 2*2 =
	 * 184. Zero rows give a height of zero.
	 */
	private static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter=listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	// Resizes the list so that the clicked group's new expanded state is already counted
	private  static void setExpandableListHeight(ExpandableListView expandableListView,int clickedItem) {
		// Unlike setListViewHeight, this counts children only for groups that will be open after
		// the current click.
		ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
		int totalHeight = 0, listItemHeight = 0;
		// Rows are measured at the list's exact width so wrapped text gets the same height it will
		// have on screen.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(expandableListView.getWidth(), View.MeasureSpec.EXACTLY);
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			View groupItem = listAdapter.getGroupView(i, false, null, expandableListView);
			groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += groupItem.getMeasuredHeight();
			// A group's children count when it is open and not the clicked one, or closed and the
			// clicked one. This runs before the list toggles the group. Example: group 0 open and
			// clicked, its children are left out because the click will collapse it.
			if (((expandableListView.isGroupExpanded(i)) && (i != clickedItem))
					|| (!(expandableListView.isGroupExpanded(i)) && (i == clickedItem))) {
				for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
					View listItem = listAdapter.getChildView(i, j, false, null, expandableListView);
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
		}
		ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
		// Only dividers between groups are counted; dividers between children are not.
		int height = totalHeight + (expandableListView.getDividerHeight() * (listAdapter.getGroupCount()-1));
		// Very small results fall back to 200 px. With zero groups, for example, the divider term
		// is negative, so the total is below 10.
		if (height < 10)
		{
			height = 200;
		}
		params.height = height;
		expandableListView.setLayoutParams(params);
		expandableListView.requestLayout();
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();
		// Releases the auto-managed client when the fragment pauses; onStart builds no new client
		// but connects the existing one again.
		googleApiClient.stopAutoManage(getActivity());
		googleApiClient.disconnect();
	}

	/**
	 * Shows a confirmation dialog 90% of the screen width wide that cannot be cancelled by back or
	 * outside taps. Yes starts the remote logout and leaves the dialog open; logout closes it
	 * later.
	 */
	void showLogoutDialog(){
		logoutDialog=new Dialog(getActivity());
		logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		logoutDialog.setContentView(R.layout.dialog_berhasil);
		logoutDialog.setCancelable(false);
		int width = (int)(getResources().getDisplayMetrics().widthPixels*0.9f);
		int height = getResources().getDisplayMetrics().heightPixels;

		logoutDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView isiPesan=logoutDialog.findViewById(R.id.pesan);
		isiPesan.setText(R.string.apa_anda_ingin_keluar);
		TextView tidak=logoutDialog.findViewById(R.id.button_cancel);
		tidak.setText(R.string.tidak);
		TextView ya=logoutDialog.findViewById(R.id.button_ok);
		ya.setText(R.string.ya);
		tidak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logoutDialog.dismiss();
			}
		});
		ya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingView.start();
				// Pending requests are cancelled before logoutRemote, so the logout call itself is
				// not among those cancelled.
				AndroidNetworking.cancelAll();
				AppController.getInstance().getDataManager().logoutRemote();
			}
		});
		logoutDialog.show();
	}
	/**
	 * Ends the session on the device. It depends on activity, loadingView and logoutDialog set by
	 * bindViews and showLogoutDialog. With a connected Google client it signs out first and
	 * finishes in the callback; otherwise it finishes at once. Both paths log out of Facebook for
	 * Facebook logins, open Launcher and finish the host activity.
	 */
	public static void logout() {

		if (googleApiClient.isConnected()) {
			loadingView.stop();
			com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback() {
				@Override
				public void onResult(Result signInResult) {
					// The sign-out result is cast to Status and its value is not checked, so the
					// session is ended whether or not the sign-out succeeded.
					handleSignOut((Status) signInResult);
				}

				public void handleSignOut(Status status) {
					loadingView.stop();
					LoginManager.getInstance().logOut();
					if (AppController.getInstance().getDataManager().getCaraMasuk() != null && AppController.getInstance().getDataManager().getCaraMasuk().equals(AppConfig.LOGIN_FACEBOOK)) {
						LoginManager.getInstance().logOut();
					}
					// Closes the confirmation dialog before leaving, then replaces the host
					// activity with Launcher.
					logoutDialog.dismiss();
					Intent intent = new Intent(activity, Launcher.class);
					activity.startActivity(intent);
					activity.finish();
				}
			});
		} else {
			loadingView.stop();
			if (AppController.getInstance().getDataManager().getCaraMasuk() != null && AppController.getInstance().getDataManager().getCaraMasuk().equals(AppConfig.LOGIN_FACEBOOK)) {
				LoginManager.getInstance().logOut();
			}
			logoutDialog.dismiss();
			Intent intent = new Intent(activity, Launcher.class);
			activity.startActivity(intent);
			activity.finish();

		}
	}





	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Shows one tap target on the avatar edit button; tapping it sets the first-time flag so
	 * bindViews stops showing the tutorial.
	 */
	public void showEditProfileTarget(final View view){
		SpannableString text = new SpannableString("Ini adalah button untuk edit data profil");
		// Underlines the last 13 characters of the description.
		text.setSpan(new UnderlineSpan(), text.length()-13, text.length(), 0);
		TapTargetView.showFor(getActivity(),
			TapTarget.forView(view.findViewById(R.id.imageViewEditAvatar), "Edit Data Pribadi",text)
						.cancelable(false)
						.drawShadow(true)
						.titleTextDimen(R.dimen.title_text_size)
						.tintTarget(false),
				new TapTargetView.Listener() {
					@Override
					public void onTargetClick(TapTargetView view) {
						super.onTargetClick(view);
						AppController.getInstance().getDataManager().setFirstTimeOpen(true);
					}
					@Override
					public void onOuterCircleClick(TapTargetView view) {
						super.onOuterCircleClick(view);
						Toast.makeText(view.getContext(), "You clicked the outer circle!", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
						Log.d("TapTargetViewSample", "You dismissed me :(");
					}
				});
	}
	/**
	 * Shows a single target on the treatment edit button first. Tapping it starts a two-step
	 * sequence over the avatar and treatment edit buttons and sets the first-time flag. Cancelling
	 * the sequence opens an alert whose button carries its own tap target, and tapping that target
	 * dismisses the alert.
	 */
	void showTutorial(final View view) {

		SpannableString text = new SpannableString("It allows you to go back, sometimes");
		text.setSpan(new StyleSpan(Typeface.ITALIC), text.length()-9, text.length(), 0);
		// Built ahead of time and started only from the first target's click handler.
		TapTargetSequence sequence = new TapTargetSequence(getActivity())
				.targets(
						TapTarget.forView(editAvatarImage, "title","Description")
								.drawShadow(true).tintTarget(true).transparentTarget(true),
						TapTarget.forView(editTreatmentButton, "title","Description")
								.drawShadow(true).tintTarget(true).transparentTarget(true))
				.listener(new TapTargetSequence.Listener() {
					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean inside) {
						Log.d("TapTargetView", "Clicked on " + lastTarget.id());
					}
					@Override
					public void onSequenceCanceled(TapTarget lastTarget) {
						AlertDialog dialog = new AlertDialog.Builder(getActivity())
								.setTitle("Uh oh")
								.setMessage("You canceled the sequence")
								.setPositiveButton("Oops", null).show();
						// Highlights the alert's positive button and names the step at which the
						// sequence was cancelled.
						TapTargetView.showFor(dialog,

								TapTarget.forView(dialog.getButton(AlertDialog.BUTTON_POSITIVE),
										"Uh oh!", "You canceled the sequence at step "+lastTarget.id())
										.cancelable(false)
										.tintTarget(false),

								new TapTargetView.Listener() {
									@Override
									public void onTargetClick(TapTargetView view) {
										super.onTargetClick(view);
										dialog.dismiss();
									}
								});
					}
					@Override
					public void onSequenceFinish() { }
				});
		SpannableString text2 = new SpannableString("Ini adalah button untuk edit data profil");
		text2.setSpan(new UnderlineSpan(), text2.length()-13, text2.length(), 0);
		// Entry point of the tutorial: nothing further runs until the user taps this target.
		TapTargetView.showFor(getActivity(),
				TapTarget.forView(view.findViewById(R.id.imageButtonEditTindakan), "Edit Data Pribadi",text2)
								.cancelable(false)
								.drawShadow(true)
								.titleTextDimen(R.dimen.title_text_size)
								.tintTarget(false),
						new TapTargetView.Listener() {
							@Override
							public void onTargetClick(TapTargetView view) {
								super.onTargetClick(view);
								sequence.start();
								AppController.getInstance().getDataManager().setFirstTimeOpen(true);
							}
							@Override
							public void onOuterCircleClick(TapTargetView view) {
								super.onOuterCircleClick(view);
								Toast.makeText(view.getContext(), "You clicked the outer circle!", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
								Log.d("TapTargetViewSample", "You dismissed me :(");
							}
						});
	}


	/**
	 * Reloads only the schedule. A false status or an error leaves the current groups unchanged.
	 */
	public static void loadSchedule(){
		// Unlike the profile request, this one has no tag and no cache age, so each call goes to
		// the network even while another is running.
		AndroidNetworking.get(AppConfig.WORK_SCHEDULE_URL+AppController.getInstance().getDataManager().getUser().getUser_id()+"?sID="+AppController.getInstance().getDataManager().getSid())
				.setPriority(Priority.LOW)
				.build()
				.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean success=object.getBoolean("status");
							if(!success)return;
							JSONArray dataArray=object.getJSONArray("data");
							// Rebuilds the groups from the data array only; the schedule info
							// layout is not updated here.
							showSchedule(dataArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ANError anError) {

					}
				});
	}

	/**
	 * Rebuilds the day groups and their items from a schedule array; an empty one leaves no group.
	 */
	static void showSchedule(JSONArray scheduleArray) throws JSONException {
		// Everything is cleared first because the map refers to these same bucket lists; stale
		// entries would otherwise remain after a rebuild.
		dayNames.clear();
		dayScheduleMap.clear();
		mondaySchedules.clear();
		tuesdaySchedules.clear();
		wednesdaySchedules.clear();
		thursdaySchedules.clear();
		fridaySchedules.clear();
		saturdaySchedules.clear();
		sundaySchedules.clear();
		// First pass collects group names in order of first appearance: ids [3,1,3] give [rabu,
		// senin]. An id outside 1 to 7 adds an empty name, which gets no map entry later.
		for (int i = 0; i <scheduleArray.length() ; i++) {

			JSONObject scheduleObject = scheduleArray.getJSONObject(i);
			Log.e(LOG_TAG,"respon data hari = "+scheduleObject.toString());
			int refHariId = scheduleObject.getInt("ref_hari_id");
			String refHari="";
			switch (refHariId){
				case 1:
					refHari=activity.getString(R.string.senin);break;
				case 2:refHari=activity.getString(R.string.selasa);break;
				case 3:refHari=activity.getString(R.string.rabu);break;
				case 4:refHari=activity.getString(R.string.kamis);break;
				case 5:refHari=activity.getString(R.string.jumat);break;
				case 6:refHari=activity.getString(R.string.sabtu);break;
				case 7:refHari=activity.getString(R.string.minggu);break;
			}
			// The contains check keeps one group per day however many slots it has.
			if(!dayNames.contains(refHari))dayNames.add(refHari);
		}
		// Second pass builds a JadwalItem for each entry and puts it in the bucket for its
		// ref_hari_id.
		for (int i = 0; i <scheduleArray.length() ; i++) {
			JSONObject scheduleObject = scheduleArray.getJSONObject(i);
			List<JadwalItem> jadwalList=new ArrayList<JadwalItem>();
			String refHariNama=scheduleObject.getString("ref_hari_nama");
			int pwId=scheduleObject.getInt("pw_id");
			int pwDow=scheduleObject.getInt("pw_dow");
			int refHariId=scheduleObject.getInt("ref_hari_id");
			String pwBegin=scheduleObject.getString("pw_begin");
			String pwEnd=scheduleObject.getString("pw_end");
			JadwalItem jadwal=new JadwalItem();
			jadwal.setPwId(pwId);
			jadwal.setRefHariId(refHariId);
			jadwal.setRefHariNama(refHariNama);
			jadwal.setPwDow(pwDow);
			jadwal.setPwBegin(pwBegin);
			jadwal.setPwEnd(pwEnd);
			jadwalList.add(jadwal);
			switch (refHariId){
				case 1:
					mondaySchedules.add(jadwal);break;
				case 2:tuesdaySchedules.add(jadwal);break;
				case 3:wednesdaySchedules.add(jadwal);break;
				case 4:thursdaySchedules.add(jadwal);break;
				case 5:fridaySchedules.add(jadwal);break;
				case 6:saturdaySchedules.add(jadwal);break;
				case 7:sundaySchedules.add(jadwal);break;
			}
		}
		// Links each group name to its bucket by comparing it with the localized day strings,
		// which works because the names came from the same strings.
		for (int i=0;i<dayNames.size();i++){
			if (dayNames.get(i).equals(activity.getString(R.string.senin))) {
				dayScheduleMap.put(dayNames.get(i),mondaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.selasa))) {
				dayScheduleMap.put(dayNames.get(i),tuesdaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.rabu))) {
				dayScheduleMap.put(dayNames.get(i),wednesdaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.kamis))) {
				dayScheduleMap.put(dayNames.get(i),thursdaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.jumat))) {
				dayScheduleMap.put(dayNames.get(i),fridaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.sabtu))) {
				dayScheduleMap.put(dayNames.get(i),saturdaySchedules);
			}else if (dayNames.get(i).equals(activity.getString(R.string.minggu))) {
				dayScheduleMap.put(dayNames.get(i),sundaySchedules);
			}
		}
		// The adapter is set again so the list picks up the rebuilt collections.
		scheduleListView.setAdapter(scheduleAdapter);
		// The first group is opened with animation only when there is one, since expanding group 0
		// on an empty list has no group to open.
		if (!dayNames.isEmpty()) scheduleListView.expandGroup(0,true);
		// The initial height comes from setListViewHeight; later clicks resize through
		// setExpandableListHeight.
		setListViewHeight(scheduleListView);
		scheduleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, android.view.View view, int i, long l) {
				// Returning false lets the list expand or collapse the group after the height has
				// been adjusted for that change.
				setExpandableListHeight(expandableListView,i);
				return false;
			}
		});
	}

}
