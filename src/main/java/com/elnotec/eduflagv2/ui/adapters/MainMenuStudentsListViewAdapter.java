/*
 * Adapts a list of students to ListView rows showing a photo, the student's name and a
 * notification-count badge. Each getView call inflates a fresh row from the language's layout
 * instead of reusing convertView. It then starts a Volley ImageLoader request for the photo and
 * sets the badge, which is hidden when the count is zero. The two typefaces are loaded once in the
 * constructor and applied to every row.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MainMenuStudentsListViewAdapter extends ArrayAdapter<Student> {

    Context mCTX;
    ArrayList<Student> mDataSet;
    int language = 0;
    Typeface openSansLight, openSansRegular;
    MainMenuStudentsListView mListener;

    public MainMenuStudentsListViewAdapter(Context context, int resource, ArrayList<Student> item, int Language, MainMenuStudentsListView listener) {
        super(context, resource, item);

        mCTX = context;
        mDataSet = item;
        language = Language;
        mListener = listener;

        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);

    }

    @Override
    public int getCount() {

        // A null list reports zero rows.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public Student getItem(int position) {

        return mDataSet.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflating with a null parent means the root element's layout_ attributes from XML are
        // not applied to the row.
        View v = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (language) {

            case 0:

                //Arabic

                v = inflater.inflate(R.layout.main_menu_student_list_view_item_layout_ar, null);

                break;

            case 1:

                //English

                v = inflater.inflate(R.layout.main_menu_student_list_view_item_layout, null);

                break;

            // Case 2 and any unknown code both fall back to the English layout.
            case 2:
            default:

                //French

                v = inflater.inflate(R.layout.main_menu_student_list_view_item_layout, null);

                break;

        }

        v.setTag(position);

        final CircleImageView studentImageView = (CircleImageView) v.findViewById(R.id.studentListViewImageView);
        TextView studentNameTextView = (TextView) v.findViewById(R.id.studentsListStudentNameTextView);
        final TextView NotificationBadge = (TextView) v.findViewById(R.id.studentListViewItemNotificationBadge);

        // Any exception while starting the request is swallowed so the name and badge are still
        // filled in.
        try {

            // Volley's ImageLoader calls onResponse right away with a null bitmap when the image
            // is not cached, then again with the loaded bitmap. The null check therefore keeps the
            // layout's default image until the download lands, and errors also leave that default
            // in place.
            StandardNetworkVolleySingleton.getInstance(mCTX).getImageLoader().get(mDataSet.get(position).StudentImgURL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response.getBitmap() != null) {

                        studentImageView.setImageBitmap(response.getBitmap());

                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

            });

        } catch (Exception e) {

        }

        studentNameTextView.setText(mDataSet.get(position).StudentName);

        if (mDataSet.get(position).StudentNotificationCount == 0) {

            NotificationBadge.setVisibility(View.GONE);

        } else {

            NotificationBadge.setVisibility(View.VISIBLE);
        }

        // The count text is set even when the badge is hidden, e.g. 0 is written into a gone view.
        NotificationBadge.setText(String.valueOf(mDataSet.get(position).StudentNotificationCount));

        studentNameTextView.setTypeface(openSansLight);
        NotificationBadge.setTypeface(openSansRegular);

        return v;

    }

    public interface MainMenuStudentsListView {

        void onListItemClick(int position);

    }

}
