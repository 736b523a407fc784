/*
 * Fetches one student's exam results from the server and shows them as an expandable list.
 * onCreateView inflates the layout, and init builds the adapter, tints the loader and calls
 * getData with the "position" argument, which indexes the student list held by
 * GlobalDataSingleton. getData posts that student's user ID, token and student ID to the exams
 * endpoint. On success it passes the "data" array to decodeExamsResponse, which builds Exam
 * objects with their Subject lists and hands them to the adapter. mDataSet is replaced on every
 * decode, and the adapter's click callback writes each item's expanded state back into it.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Exam;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.Subject;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.ExamRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragmentPage extends Fragment {

	Bundle mBundle;

	/**
	 * Read from GlobalDataSingleton in init; getData looks up the student at the requested
	 * position here.
	 */
	ArrayList<Student> mStudentsList;

	NestedScrollView mRootView;

	RecyclerView mExamsRecyclerView;

	ProgressBar mLoader;

	DatabaseHelper db;

	/**
	 * Exams from the latest decode, in the order given to the adapter, so that the click
	 * callback's position addresses the same Exam the adapter shows.
	 */
	ArrayList<Exam> mDataSet;
	ExamRecyclerViewAdapter mExamRecyclerVIewAdapter;



	private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

	/**
	 * Returns a page with no arguments bundle. If none is set before the view is created, reading
	 * "position" in init throws inside its try block and no request is sent.
	 */
	public static Fragment newInstance() {
		return new ExamFragmentPage();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be a NestedScrollView, or this cast throws.
		mRootView = (NestedScrollView) inflater.inflate(R.layout.exams_fragment_page, container, false);

		init(mRootView);

		return mRootView;
	}

	private void init(View mRootView) {
		mBundle = getArguments();

		mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();

		mExamsRecyclerView = (RecyclerView) mRootView.findViewById(R.id.examsRecyclerView);


		// The adapter gets the saved language code, which defaults to 0 when none is stored, and a
		// click callback. The callback stores the expanded flag on the Exam at the clicked
		// position, so that flag lives in mDataSet rather than in the adapter's views.
		mExamRecyclerVIewAdapter = new ExamRecyclerViewAdapter(getContext(),
				getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
						Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0),
				new ExamRecyclerViewAdapter.ExamRecyclerViewInterface() {
					@Override
					public void onItemClick(int position, boolean isExpanded) {
						mDataSet.get(position).IsExamItemExpanded = isExpanded;
					}
				}, getActivity());

		mLoader = (ProgressBar) mRootView.findViewById(R.id.mLoader);
		// A MULTIPLY filter with the primary colour tints the indeterminate spinner drawable.
		mLoader.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.MULTIPLY);

		// A missing bundle or an out-of-range position (the IndexOutOfBoundsException escapes
		// getData's JSONException catch) is swallowed here, so no request goes out and the loader
		// stays visible.
		try {
			getData(getArguments().getInt("position"));
		} catch (Exception e) {

		}


	}

	/**
	 * Builds the request body from the student at position and sends it; position is captured for
	 * the callbacks.
	 */
	private void getData(final int position) {
		// The "LOGIN" tag and the default timeout from Constants are passed straight to the
		// sender.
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
				UrlManager.generateApiUrl("/getExams.php"),
				null,
				parameters,


				new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
					@Override
					public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> mResponseContainerResponse) {
						// If the body parses as a standard API response, its status code is copied
						// into the container. Otherwise the container gets the generic
						// unexpectedError text and the non-standard-response error code.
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
							// The exams payload must be a JSON array under "data"; if it is
							// missing, the exception skips decoding; onAlwaysCallback hides the loader.
							JSONArray mExamsResponse = response.getIn().getJSONArray("data");

							// Decoding runs before the loader is hidden, so the list is in place
							// when the spinner goes away.
							decodeExamsResponse(mExamsResponse, position);

							mLoader.setVisibility(View.GONE);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> errorResponse) {
						try {
							// Shows the server's "message" text in a dialog. If the body has no
							// "message", the exception is only printed and no dialog appears.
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

							// Language codes 0, 1 and 2 pick the _ar, plain and _fr string
							// variants. Any other code leaves userMessage empty, so the dialog
							// shows no text.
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
						// Hides the loader whatever the outcome, which covers the success path
						// when "data" is missing.
						mLoader.setVisibility(View.GONE);
					}
				}

		));
	}

	/**
	 * Rebuilds mDataSet from the exams array and rebinds the list. The previous list is discarded
	 * even when the new array is empty.
	 */
	private void decodeExamsResponse(JSONArray DATA, int position) {
		mDataSet = new ArrayList<>();

		// A malformed exam entry stops parsing (a subject entry that is not an object is skipped);
		// exams decoded so far are still shown
		try {
			DecimalFormat df2 = new DecimalFormat("#.0#");

			for (int i = 0; i < DATA.length(); i++) {
				JSONObject examObject = DATA.getJSONObject(i);

				// Read before the field blocks: an exam without a "subjects" array is kept with
				// no subjects.
				JSONArray subjectsArray = examObject.optJSONArray("subjects");


				Exam exam = new Exam();

				exam.ExamSubjects = new ArrayList<>();

				// Each field is read in its own try block, so a missing key leaves only that field
				// unset while the other fields are still read.
				try {
					exam.ExamID = examObject.getString("id");
				} catch (Exception e) {

				}

				try {
					exam.ExamTitle = examObject.getString("name");
				} catch (Exception e) {

				}

				try {
					exam.ExamDate = examObject.getString("date");
				} catch (Exception e) {

				}

				try {
					exam.ExamAcquiredAvgGrade = String.valueOf(examObject.getString("studentAverage"));
				} catch (Exception e) {

				}
				try {
					exam.ExamAvgMaxGrade = examObject.getString("studentAverageTotalGrade");
				} catch (Exception e) {

				}
				try {
					exam.ExamClassRank = examObject.getString("classRank");
				} catch (Exception e) {

				}
				try {
					exam.ExamSectionRank = examObject.getString("sectionRank");
				} catch (Exception e) {

				}

				try {
					// A "hasPassed" of "1" means passed and "2" means failed, each with a label in
					// the saved language. Any other value gives false and an empty label. A
					// missing key throws and leaves both fields as Exam initialises them.
					if (examObject.getString("hasPassed").toLowerCase().equals("1")) {
						exam.ExamPassStatus = true;

						// The language code is read again for each exam. A code other than 0, 1 or
						// 2 leaves ExamPass unset even though the status is set.
						int LanguageCode = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
								Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

						switch (LanguageCode) {
							case 0:exam.ExamPass = getContext().getResources().getString(R.string.passed_ar);break;
							case 1:exam.ExamPass = getContext().getResources().getString(R.string.passed);break;
							case 2:exam.ExamPass = getContext().getResources().getString(R.string.passed_fr);break;
						}

					} else if (examObject.getString("hasPassed").toLowerCase().equals("2")) {
						exam.ExamPassStatus = false;

						int LanguageCode = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
								Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

						switch (LanguageCode) {
							case 0:exam.ExamPass = getContext().getResources().getString(R.string.failed_ar);break;
							case 1:exam.ExamPass = getContext().getResources().getString(R.string.failed);break;
							case 2:exam.ExamPass = getContext().getResources().getString(R.string.failed_fr);break;
						}

					} else {
						exam.ExamPassStatus = false;
						exam.ExamPass = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null subjectsArray ends the loop at once, so the exam keeps its empty subject
				// list.
				for (int j = 0; subjectsArray != null && j < subjectsArray.length(); j++) {
					JSONObject subjectObject = subjectsArray.optJSONObject(j);
					if (subjectObject == null) continue;

					Subject subject = new Subject();

					// Set before parsing so that a missing or unreadable "hasPassed" leaves the
					// subject marked as not passed.
					subject.SubjectPassStatus = false;

					try {
						subject.SubjectID = subjectObject.getString("id");
					} catch (Exception e) {

					}
					try {
						subject.SubjectTitle = subjectObject.getString("subject");
					} catch (Exception e) {

					}
					try {
						subject.SubjectAcquiredGrade = String.valueOf(subjectObject.getString("grade"));
					} catch (Exception e) {

					}
					try {
						subject.SubjectMaxGrade = subjectObject.getString("totalGrade");
					} catch (Exception e) {

					}
					try {
						subject.SubjectClassAvgGrade = subjectObject.getString("classAverage");
					} catch (Exception e) {

					}
					try {
						// Unlike the exam flag, a subject passes only on the text "true", in any
						// letter case. For example "True" gives true, while "1" gives false.
						if (subjectObject.getString("hasPassed").toLowerCase().equals("true")) {
							subject.SubjectPassStatus = true;
						} else {
							subject.SubjectPassStatus = false;
						}
					} catch (Exception e) {
						// Do nothing, pass status already defaults to false
					}

					exam.ExamSubjects.add(subject);
				}

				mDataSet.add(exam);
			}
		} catch (Exception e) {

		}

		// The layout manager and adapter are attached after every decode, including when the array
		// was empty or parsing stopped early.
		mExamsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		mExamRecyclerVIewAdapter.setData(mDataSet);

		mExamsRecyclerView.setAdapter(mExamRecyclerVIewAdapter);


	}

	/**
	 * Fetches again for another student index. The loader is not made visible again before the new
	 * request.
	 */
	public void updateUI(int position) {
		getData(position);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private static class FakePageVH extends RecyclerView.ViewHolder {

		FakePageVH(View itemView) {
			super(itemView);

		}
	}

}
