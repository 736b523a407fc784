/*
 * Shows a student's health report as two lists, vaccines and medical incidents. onCreateView picks
 * a layout by the saved language code. init then takes the student list from the "mStudentsList"
 * serialized argument, sets fonts and the loader, and calls getData with "position". getData posts
 * the student's credentials to the health-report endpoint; on success the "data" object goes to
 * decodeHealthResponse, which fills both datasets and builds a fresh adapter for each list.
 * onAttach casts the hosting context to UpdateFragmentContent, so the host must implement it.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.MedicalIncident;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.Vaccine;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.MedicalIncidentRecyclerViewAdapter;
import com.elnotec.eduflagv2.ui.adapters.VaccineRecyclerViewAdapter;
import com.elnotec.eduflagv2.utils.UpdateFragmentContent;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthReportrFragmentPage extends Fragment {

	Bundle mBundle;

	NestedScrollView mRootView;

	ArrayList<Student> mStudentsList;

	RecyclerView mVaccineRecyclerView;
	VaccineRecyclerViewAdapter mVaccineRecyclerViewAdapter;

	RecyclerView mMedicalIncidentRecyclerView;
	MedicalIncidentRecyclerViewAdapter mMedicalIncidentRecyclerVIewAdapter;

	ProgressBar mLoader;

	DatabaseHelper db;

	TextView vaccineHeaderTextView;
	TextView vaccineDateTextView;
	Typeface openSansBold;

	/**
	 * Reset to 0 at the start of each decode.
	 */
	int largestID = 0;

	ArrayList<Vaccine> mVaccineDataSet;

	ArrayList<MedicalIncident> mMedicalIncidentDataSet;

	public static Fragment newInstance() {
		return new HealthReportrFragmentPage();
	}

	/**
	 * Set in onAttach from the host context.
	 */
	UpdateFragmentContent mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only codes 0, 1 and 2 select a layout. All three variants must contain the view IDs that
		// init looks up.
		int LanguageCode = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
				Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

		switch (LanguageCode) {
			case 0:mRootView = (NestedScrollView) inflater.inflate(R.layout.health_report_fragment_page_ar, container, false);break;
			case 1:mRootView = (NestedScrollView) inflater.inflate(R.layout.health_report_fragment_page, container, false);break;
			case 2:mRootView = (NestedScrollView) inflater.inflate(R.layout.health_report_fragment_page_fr, container, false);break;
		}

		init(mRootView);

		return mRootView;
	}

	private void init(View mRootView) {
		mBundle = getArguments();

		// The arguments bundle must be set and must hold an ArrayList of Student under
		// "mStudentsList". Unlike the position read below, this line is not inside a try block.
		mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");

		mVaccineRecyclerView = (RecyclerView) mRootView.findViewById(R.id.vaccineRecyclerView);

		mMedicalIncidentRecyclerView = (RecyclerView) mRootView.findViewById(R.id.accidentRecyclerView);

		vaccineHeaderTextView = (TextView) mRootView.findViewById(R.id.vaccineHeaderTextView);
		vaccineDateTextView = (TextView) mRootView.findViewById(R.id.vaccineDateTextView);

		// Runs after both header text views are found, because applyFont sets their typefaces.
		applyFont();

		mLoader = (ProgressBar) mRootView.findViewById(R.id.mLoader);
		mLoader.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.MULTIPLY);

		// A missing "position" read or an out-of-range index is swallowed here, and no request is
		// sent.
		try {
			getData(getArguments().getInt("position"));
		} catch (Exception e) {

		}
	}

	private void applyFont() {
		// The bold typeface from the Utils singleton is applied to both vaccine header views.
		openSansBold = Utils.getInstance().openSansBold(getContext());
		vaccineDateTextView.setTypeface(openSansBold);
		vaccineHeaderTextView.setTypeface(openSansBold);
	}

	private void getData(final int position) {
		VolleyRequestSender mVolleyRequestSender = new VolleyRequestSender(
				new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
		JSONObject parameters = new JSONObject();

		try {
			parameters.put("userID", mStudentsList.get(position).StudentUser.ID);
			parameters.put("token", mStudentsList.get(position).StudentUser.UserToken);
			parameters.put("studentID", mStudentsList.get(position).StudentID);
		} catch (JSONException e) {
		}

		mVolleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST,
				UrlManager.generateApiUrl("/getHealthReport.php"),
				null,
				parameters,


				new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
					@Override
					public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> mResponseContainerResponse) {
						// Copies the standard response's status code into the container. If the
						// body does not parse, the container gets the unexpectedError text and the
						// non-standard-response error code.
						StandardAPIResponse mResponse = StandardAPIResponse.parseStandardAPIResponse(mResponseContainerResponse.result.getIn());

						if (mResponse != null) {
							mResponseContainerResponse.result.setStatusCode(mResponse.getStatusCode());
						} else {
							mResponseContainerResponse.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
							mResponseContainerResponse.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
						}

						return mResponseContainerResponse;
					}



					@Override
					public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
						try {
							// "data" must be a JSON object here, not an array. The loader is
							// hidden only on this path after a successful decode, since
							// onAlwaysCallback does nothing.
							JSONObject mHealthResponse = response.getIn().getJSONObject("data");

							decodeHealthResponse(mHealthResponse, position);

							mLoader.setVisibility(View.GONE);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> errorResponse) {
						try {
							// Shows the server's "message" in a dialog; if the key is missing,
							// only the stack trace is printed.
							String mErrorMessage = errorResponse.getIn().getString("message");

							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setMessage(mErrorMessage)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									})
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}



					@Override
					public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> errorResponse) {
						try {
							String userMessage = "";

							int LanguageCode = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
									Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

							// Codes 0, 1 and 2 choose the _ar, plain and _fr text. Any other code
							// leaves the dialog message empty.
							switch (LanguageCode) {
								case 0:userMessage = getResources().getString(R.string.something_went_wrong_ar);break;
								case 1:userMessage = getResources().getString(R.string.something_went_wrong);break;
								case 2:userMessage = getResources().getString(R.string.something_went_wrong_fr);break;
							}


							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setMessage(userMessage)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									})
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAlwaysCallback() {

					}
				}

		));
	}

	public void updateUI(int position) {
		getData(position);
	}

	/**
	 * Vaccines and incidents are decoded in separate try blocks, so a failure in one section still
	 * lets the other list be built.
	 */
	private void decodeHealthResponse(JSONObject DATA, int position) {
		mVaccineDataSet = new ArrayList<>();
		mMedicalIncidentDataSet = new ArrayList<>();

		largestID = 0;

		try {
			// Only the first entry of "types" is read, and its "reports" array supplies the
			// vaccines. An empty or missing "types" throws, and the vaccine list is left unbound.
			JSONArray TypesArray = DATA.getJSONArray("types");

			JSONObject typeObject = TypesArray.getJSONObject(0);

			JSONArray vaccineArray = typeObject.getJSONArray("reports");

			for (int i = 0; i < vaccineArray.length(); i++) {
				JSONObject vaccineJsonObject = vaccineArray.getJSONObject(i);

				Vaccine vaccine = new Vaccine();

				// Per-field try blocks leave a missing key unset without dropping the vaccine.
				try {
					vaccine.VaccineID = vaccineJsonObject.getString("id");
				} catch (Exception e) {

				}

				try {
					vaccine.VaccineName = vaccineJsonObject.getString("value");
				} catch (Exception e) {

				}

				try {
					vaccine.VaccineDueDate = vaccineJsonObject.getString("dueDate");
				} catch (Exception e) {

				}

				mVaccineDataSet.add(vaccine);
			}

			// A new adapter is built on every decode, using the saved language code (default 0).
			mVaccineRecyclerViewAdapter = new VaccineRecyclerViewAdapter(getContext(),
					getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
							Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0));

			mVaccineRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

			mVaccineRecyclerViewAdapter.setData(mVaccineDataSet);

			mVaccineRecyclerView.setAdapter(mVaccineRecyclerViewAdapter);
		} catch (Exception e) {
		}

		try {
			// Incidents come from the top-level "incidents" array. A non-object entry throws out
			// of the loop before the adapter is created, so the incident list is not rebound.
			JSONArray medicalIncidentArray = DATA.getJSONArray("incidents");


			for (int j = 0; j < medicalIncidentArray.length(); j++) {
				JSONObject accidentJsonObject = medicalIncidentArray.getJSONObject(j);

				MedicalIncident accident = new MedicalIncident();

				try {
					accident.MedicalID = accidentJsonObject.getString("id");
				} catch (Exception e) {

				}

				try {
					accident.MedicalIncidentTitle = accidentJsonObject.getString("incident");
				} catch (Exception e) {

				}

				try {
					accident.MedicalIncidentDescription = accidentJsonObject.getString("details");
				} catch (Exception e) {

				}

				try {
					accident.MedicalIncidentDate = accidentJsonObject.getString("date");
				} catch (Exception e) {

				}

				mMedicalIncidentDataSet.add(accident);
			}

			mMedicalIncidentRecyclerVIewAdapter = new MedicalIncidentRecyclerViewAdapter(getContext(),
					getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
							Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0));

			mMedicalIncidentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

			mMedicalIncidentRecyclerVIewAdapter.setData(mMedicalIncidentDataSet);

			mMedicalIncidentRecyclerView.setAdapter(mMedicalIncidentRecyclerVIewAdapter);
		} catch (Exception e) {
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host context does not implement UpdateFragmentContent.
		mListener = (UpdateFragmentContent) context;
	}

	private static class FakePageVH extends RecyclerView.ViewHolder {

		FakePageVH(View itemView) {
			super(itemView);

		}
	}






	public interface HealthReportFragmentInterface {
		void onItemClick(int position);
	}

}
