/*
 * Walks an Android view tree and replaces the interaction listeners on each view with this
 * package's wrapper listeners, so each user interaction first reports an app-click event and then
 * reaches the app's own listener. traverseView recurses from a root, for example one from
 * getRootView. shouldTrack filters out ignored views, and hookView picks the hook by widget type.
 * Several hooks read private framework fields by reflection where no getter exists. The wrappers
 * call back into trackViewClick, which applies the AutoTrackManager switches and ignore lists and
 * posts the event. Listeners that are already wrappers are skipped, so repeated traversals do not
 * stack wrappers.
 */
package autotrack2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import analytics.event.ViewEventModel;

import autotrack.AutoTrackManager;

import com.reyun.solar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

import tracking.EventFactory;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public final class AutoTrackHelper {

    public static final String TAG = "AutoTrack";

    /**
     * Wraps the checked-change listener read by reflection. A button with no listener, or one
     * already wrapped, is left unchanged. The cast assumes the caller passed a CompoundButton.
     */
    public static void hookCompoundButton(View view) {
        CompoundButton.OnCheckedChangeListener listener = getCheckedChangeListener(view);
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnCheckedChangeListener)) {
            ((CompoundButton) view).setOnCheckedChangeListener(new WrapperOnCheckedChangeListener(listener));
        }
    }

    /**
     * Same pattern as hookCompoundButton, applied to a RadioGroup's group-level listener.
     */
    public static void hookRadioGroup(View view) {
        RadioGroup.OnCheckedChangeListener listener = getRadioGroupCheckedChangeListener(view);
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperRadioGroupOnCheckedChangeListener)) {
            ((RadioGroup) view).setOnCheckedChangeListener(new WrapperRadioGroupOnCheckedChangeListener(listener));
        }
    }

    /**
     * RatingBar exposes a public getter, so no reflection is needed here.
     */
    public static void hookRatingBar(RatingBar view) {
        RatingBar.OnRatingBarChangeListener listener = view.getOnRatingBarChangeListener();
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnRatingBarChangeListener)) {
            view.setOnRatingBarChangeListener(new WrapperOnRatingBarChangeListener(listener));
        }
    }

    public static void hookSeekBar(View view) {
        SeekBar.OnSeekBarChangeListener listener = getSeekBarChangeListener(view);
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnSeekBarChangeListener)) {
            ((SeekBar) view).setOnSeekBarChangeListener(new WrapperOnSeekBarChangeListener(listener));
        }
    }

    /**
     * Wraps without any checks. hookView first makes sure the current listener is present and not
     * already a WrapperOnClickListener. Calling this directly on a wrapped view would nest two
     * wrappers and report each click twice.
     */
    public static void hookOnClickListener(View view, View.OnClickListener onClickListenerImpl) {
        view.setOnClickListener(new WrapperOnClickListener(onClickListenerImpl));
    }

    /**
     * Depth-first, pre-order walk: a view is hooked before its children. Children are still
     * visited when shouldTrack rejects the parent, so ignoring a container does not ignore its
     * contents. The context is only null-checked and passed down.
     */
    public static void traverseView(Context context, View view) {
        if (ValueUtil.isNull(context) || ValueUtil.isNull(view)) {
            return;
        }
        if (shouldTrack(view)) {
            hookView(view);
        }
        if (view instanceof ViewGroup) {
            traverseChildren(context, (ViewGroup) view);
        }
    }

    /**
     * Reads the private field mOnCheckedChangeListener. Any reflection failure, such as the field
     * being absent, yields null without logging, whereas the sibling getters log a warning.
     */
    public static CompoundButton.OnCheckedChangeListener getCheckedChangeListener(View view) {
        try {
            Field mOnCheckedChangeListener = Class.forName("android.widget.CompoundButton")
                    .getDeclaredField("mOnCheckedChangeListener");
            if (!mOnCheckedChangeListener.isAccessible()) {
                mOnCheckedChangeListener.setAccessible(true);
            }
            return (CompoundButton.OnCheckedChangeListener) mOnCheckedChangeListener.get(view);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * hasOnClickListeners skips reflection when nothing is set. Otherwise the listener sits in
     * View's ListenerInfo holder, so the private getListenerInfo is invoked first and
     * mOnClickListener is read from its result. Failures are logged and give null.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        if (view.hasOnClickListeners()) {
            try {
                Method getListenerInfo = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo");
                if (!getListenerInfo.isAccessible()) {
                    getListenerInfo.setAccessible(true);
                }
                Object listenerInfo = getListenerInfo.invoke(view);

                Field mOnClickListener = Class.forName("android.view.View$ListenerInfo")
                        .getDeclaredField("mOnClickListener");
                if (!mOnClickListener.isAccessible()) {
                    mOnClickListener.setAccessible(true);
                }
                return (View.OnClickListener) mOnClickListener.get(listenerInfo);
            } catch (Exception e) {
                SdkLogger.warn(TAG, e.toString());
            }
        }
        return null;
    }

    public static SeekBar.OnSeekBarChangeListener getSeekBarChangeListener(View view) {
        try {
            Field mOnSeekBarChangeListener = Class.forName("android.widget.SeekBar")
                    .getDeclaredField("mOnSeekBarChangeListener");
            if (!mOnSeekBarChangeListener.isAccessible()) {
                mOnSeekBarChangeListener.setAccessible(true);
            }
            return (SeekBar.OnSeekBarChangeListener) mOnSeekBarChangeListener.get(view);
        } catch (Exception e) {
            SdkLogger.warn(TAG, e.toString());
        }
        return null;
    }

    public static RadioGroup.OnCheckedChangeListener getRadioGroupCheckedChangeListener(View view) {
        try {
            Field mOnCheckedChangeListener = Class.forName("android.widget.RadioGroup")
                    .getDeclaredField("mOnCheckedChangeListener");
            if (!mOnCheckedChangeListener.isAccessible()) {
                mOnCheckedChangeListener.setAccessible(true);
            }
            return (RadioGroup.OnCheckedChangeListener) mOnCheckedChangeListener.get(view);
        } catch (Exception e) {
            SdkLogger.warn(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns the window's decor view when isDecorView is true, and otherwise the view with id
     * android.R.id.content. Returns null for a null activity. Either view is cast to ViewGroup.
     */
    public static ViewGroup getRootView(Activity activity, boolean isDecorView) {
        ViewGroup rootView = null;
        if (ValueUtil.isNull(activity)) {
            return rootView;
        }

        if (isDecorView) {
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        return rootView;
    }

    /**
     * ExpandableListView extends ListView, so it must be tested first or it would only get an
     * item-click wrapper. AdapterView subclasses other than these four are left untouched.
     */
    public static void hookAdapterView(View view) {
        if (view instanceof Spinner) {
            hookSpinner((Spinner) view);
        } else if (view instanceof ExpandableListView) {
            hookExpandableListView(view);
        } else if (view instanceof ListView) {
            hookListView((ListView) view);
        } else if (view instanceof GridView) {
            hookGridView((GridView) view);
        }
    }

    /**
     * Both private fields are read by reflection and each listener is wrapped independently.
     * Because they share one try block, a failure on the child field also leaves the group
     * listener unwrapped; the failure is logged.
     */
    public static void hookExpandableListView(View view) {
        try {
            Class<?> clazz = Class.forName("android.widget.ExpandableListView");
            Field mOnChildClickListener = clazz.getDeclaredField("mOnChildClickListener");
            if (!mOnChildClickListener.isAccessible()) {
                mOnChildClickListener.setAccessible(true);
            }
            ExpandableListView.OnChildClickListener listener = (ExpandableListView.OnChildClickListener) mOnChildClickListener.get(view);
            if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnChildClickListener)) {
                ((ExpandableListView) view).setOnChildClickListener(new WrapperOnChildClickListener(listener));
            }
            Field mOnGroupClickListener = clazz.getDeclaredField("mOnGroupClickListener");
            if (!mOnGroupClickListener.isAccessible()) {
                mOnGroupClickListener.setAccessible(true);
            }
            ExpandableListView.OnGroupClickListener groupClickListener = (ExpandableListView.OnGroupClickListener) mOnGroupClickListener.get(view);
            if (ValueUtil.isNotNull(groupClickListener) && !(groupClickListener instanceof WrapperOnGroupClickListener)) {
                ((ExpandableListView) view).setOnGroupClickListener(new WrapperOnGroupClickListener(groupClickListener));
            }
        } catch (Exception e) {
            SdkLogger.warn(TAG, e.toString());
        }
    }

    /**
     * GridView and ListView both use AdapterView's public getter, so one wrapper type serves both.
     */
    public static void hookGridView(GridView view) {
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnItemClickListener)) {
            view.setOnItemClickListener(new WrapperOnItemClickListener(listener));
        }
    }

    public static void hookListView(ListView view) {
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnItemClickListener)) {
            view.setOnItemClickListener(new WrapperOnItemClickListener(listener));
        }
    }

    /**
     * A Spinner reports selection rather than clicks, so its OnItemSelectedListener is the one
     * wrapped.
     */
    public static void hookSpinner(Spinner view) {
        AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
        if (ValueUtil.isNotNull(listener) && !(listener instanceof WrapperOnItemSelectedListener)) {
            view.setOnItemSelectedListener(new WrapperOnItemSelectedListener(listener));
        }
    }

    /**
     * Applies at most one hook per call. For non-adapter views a click listener takes precedence.
     * Only when there is none, or it is already wrapped, are the CompoundButton, RadioGroup,
     * RatingBar and SeekBar listeners considered. Example: a CheckBox with both a click and a
     * checked-change listener gets only its click listener wrapped on the first pass. Its checked
     * listener is wrapped on a later pass, once the click wrapper is in place.
     */
    public static void hookView(View view) {
        if (view instanceof AdapterView) {
            hookAdapterView(view);
        } else {
            View.OnClickListener onClickListener = getOnClickListener(view);
            if (ValueUtil.isNotNull(onClickListener) && !(onClickListener instanceof WrapperOnClickListener)) {
                hookOnClickListener(view, onClickListener);
            } else {
                if (view instanceof CompoundButton) {
                    hookCompoundButton(view);
                } else if (view instanceof RadioGroup) {
                    hookRadioGroup(view);
                } else {
                    if (view instanceof RatingBar) {
                        hookRatingBar((RatingBar) view);
                    } else if (view instanceof SeekBar) {
                        hookSeekBar(view);
                    }
                }
            }
        }
    }

    /**
     * The child count is read once, before the loop. A null child is skipped by traverseView's own
     * check.
     */
    public static void traverseChildren(Context context, ViewGroup view) {
        int childCount = view.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            traverseView(context, child);
        }
    }

    /**
     * Class-level ignores are checked before the per-view ignore list; either one excludes the
     * view from hooking.
     */
    public static boolean shouldTrack(View view) {
        if (AutoTrackManager.getInstance().isViewClassIgnored(view.getClass())) {
            return false;
        }
        return !AutoTrackManager.getInstance().isViewIgnored(view);

    }

    /**
     * Called by the wrappers before they forward to the app's listener. Returns without an event
     * when the view is null or auto-tracking or click tracking is off. It also returns when the
     * context is an ignored Activity or the Application itself, or when that context check throws.
     * A context that is neither an Activity nor an Application passes the check.
     */
    public static void trackViewClick(View view) {
        if (ValueUtil.isNull(view)) {
            return;
        }
        if (!AutoTrackManager.getInstance().isAutoTrackEnabled()) {
            return;
        }
        if (!AutoTrackManager.getInstance().isClickEnabled()) {
            return;
        }
        // 获取当前Activity，判断被忽略
        try {
            Context context = view.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (AutoTrackManager.getInstance().isActivityIgnored(activity)) {
                    return;
                }
            }
            if (context instanceof Application) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        if (AutoTrackManager.getInstance().isViewIgnored(view)) {
            return;
        }
        // Rechecked here because a wrapper installed earlier keeps running after its view or class
        // is added to an ignore list.
        if (AutoTrackManager.getInstance().isViewClassIgnored(view.getClass())) {
            return;
        }

        // Extra properties are attached by storing a JSONObject under the
        // solar_engine_tag_view_properties tag id. A tag of another type fails the cast and is
        // logged, and the event is then built with null properties.
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) view.getTag(R.id.solar_engine_tag_view_properties);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getTag error", e);
        }

        // ViewEventModel pairs the view with the optional properties, and the resulting click
        // event is handed to SolarEngine.postTask.
        SolarEngineEvent solarEngineEvent = EventFactory.createAppClickEvent(new ViewEventModel(view, jsonObject), true);
        SolarEngine.getInstance().postTask(solarEngineEvent);
    }

}
