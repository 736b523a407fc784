// Stand-in for the searchable spinner library's SearchableSpinner: a Spinner that shows its hint
// text until an item is chosen, and opens a plain list dialog (title, positive button, RTL when
// asked) for the choice. No search box. Until an item is chosen (in the dialog or through
// setSelection) the item-selected listener hears nothing, so nothing counts as selected.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class SearchableSpinner extends Spinner {
    private String title;
    private String positiveButton;
    private boolean rtl;
    private String hintText;
    private boolean chosen;
    private HintAdapter hintAdapter;
    private OnItemSelectedListener listener;
    private boolean reported;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    public void setRtl(Boolean rtl) {
        this.rtl = rtl != null && rtl;
    }

    public void setHintText(String hint) {
        hintText = hint;
        if (hintAdapter != null) hintAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        chosen = false;
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean first = !chosen;
        int before = getSelectedItemPosition();
        chosen = true;
        reported = false;
        super.setSelection(position, animate);
        if (first) firstChoice(position, before);
    }

    // Redraws the hint away. A first choice of the item already under the hint changes no
    // position, so Spinner may report nothing: then report it here.
    private void firstChoice(int position, int before) {
        if (hintAdapter == null) return;
        hintAdapter.notifyDataSetChanged();
        if (position == before && !reported && listener != null && position >= 0 && position < hintAdapter.getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, hintAdapter.getItemId(position));
        }
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener l) {
        listener = l;
        super.setOnItemSelectedListener(l == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!chosen) return;
                reported = true;
                l.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                l.onNothingSelected(parent);
            }
        });
    }

    @Override
    public boolean performClick() {
        if (hintAdapter == null) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setAdapter((ListAdapter) hintAdapter.inner, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelection(which);
                        dialog.dismiss();
                    }
                });
        if (title != null) builder.setTitle(title);
        if (positiveButton != null) builder.setPositiveButton(positiveButton, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        }
        return true;
    }

    // The app's adapter, except that the closed spinner shows the hint until a choice is made.
    private class HintAdapter extends BaseAdapter {
        final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inner.getView(position, convertView, parent);
            if (!chosen && hintText != null && view instanceof TextView) ((TextView) view).setText(hintText);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return inner.getDropDownView(position, convertView, parent);
        }
    }
}
