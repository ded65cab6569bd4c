/*
 * Stand-in for the third-party action bar widget (com.markupartist.android.widget.ActionBar), which
 * no package registry serves. A small working replacement with only the members this app calls: a
 * bar with a home button, a title and a row of action buttons.
 */
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.actionbar.R;

import java.util.LinkedList;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    protected RelativeLayout mBarView;
    protected ImageButton mHomeBtn;
    protected View mBackIndicator;
    protected TextView mTitleView;
    protected LinearLayout mActionsView;

    /**
     * Unlike the library's bar, which sets a title given as an XML attribute, this stub never
     * reads attrs for one, so a title shows only after setTitle is called.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, this, false);
        addView(mBarView);
        mHomeBtn = (ImageButton) mBarView.findViewById(R.id.actionbar_home_btn);
        mBackIndicator = mBarView.findViewById(R.id.actionbar_home_is_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
        mActionsView = (LinearLayout) mBarView.findViewById(R.id.actionbar_actions);
    }

    public void setHomeAction(Action action) {
        mHomeBtn.setOnClickListener(this);
        mHomeBtn.setTag(action);
        mHomeBtn.setImageResource(action.getDrawable());
        mHomeBtn.setVisibility(View.VISIBLE);
    }

    public void clearHomeAction() {
        mHomeBtn.setTag(null);
        mHomeBtn.setVisibility(View.GONE);
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        mBackIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void addActions(ActionList actionList) {
        for (Action action : actionList) {
            addAction(action);
        }
    }

    public void addAction(Action action) {
        addAction(action, mActionsView.getChildCount());
    }

    public void addAction(Action action, int index) {
        View view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
        ((ImageButton) view.findViewById(R.id.actionbar_item)).setImageResource(action.getDrawable());
        view.setTag(action);
        view.setOnClickListener(this);
        mActionsView.addView(view, index);
    }

    public void removeAllActions() {
        mActionsView.removeAllViews();
    }

    public void removeAction(Action action) {
        for (int i = 0; i < mActionsView.getChildCount(); i++) {
            if (action.equals(mActionsView.getChildAt(i).getTag())) {
                mActionsView.removeViewAt(i);
                return;
            }
        }
    }

    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Action) {
            ((Action) tag).performAction(view);
        }
    }

    public interface Action {
        int getDrawable();
        void performAction(View view);
    }

    public static abstract class AbstractAction implements Action {
        private final int mDrawable;

        public AbstractAction(int drawable) {
            mDrawable = drawable;
        }

        public int getDrawable() {
            return mDrawable;
        }
    }

    /** Starts its intent; a toast says so when no activity handles it. */
    public static class IntentAction extends AbstractAction {
        private Context mContext;
        private Intent mIntent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            mContext = context;
            mIntent = intent;
        }

        public void performAction(View view) {
            try {
                mContext.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getText(R.string.actionbar_activity_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class ActionList extends LinkedList<Action> {
    }
}
