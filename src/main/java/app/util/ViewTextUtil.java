/*
 * Classifies an Android view and pulls a readable label from it, returning a (content, type) pair.
 * getContentAndType picks a type name through an ordered chain of instanceof and reflective class
 * checks. It then fills the content from text, on/off text, rating or progress, a reflected title,
 * the content description, or a walk over visible descendants. That walk runs through
 * appendChildTexts, which calls getViewText on each leaf and joins the texts with "-". Errors are
 * caught and either logged or swallowed, so callers mostly receive empty strings or null rather
 * than exceptions.
 */
package app.util;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

/**
 * 视图文本提取工具：处理 TextView/Button/Switch/Tab/导航等文本收集。
 */
public final class ViewTextUtil {
    /**
     * Log tag plus the class and field names used for reflective lookups, so AndroidX and Material
     * widgets are reached by name rather than by direct type references.
     */
    public static final String TAG = "ViewUtil";
    public static final String APPCOMPAT_TEXT_VIEW_CLASS = "androidx.appcompat.widget.AppCompatTextView";
    public static final String PRECOMPUTED_TEXT_FUTURE_FIELD = "mPrecomputedTextFuture";
    public static final String MENU_ITEM_IMPL_CLASS = "androidx.appcompat.view.menu.MenuItemImpl";
    public static final String TITLE_FIELD = "mTitle";
    public static final String CARD_VIEW_CLASS = "androidx.cardview.widget.CardView";
    public static final String CARD_VIEW_CLASS_DUPLICATE = "androidx.cardview.widget.CardView";
    public static final String NAVIGATION_VIEW_CLASS = "com.google.android.material.navigation.NavigationView";
    public static final String NAVIGATION_VIEW_CLASS_DUPLICATE = "com.google.android.material.navigation.NavigationView";

    /**
     * Looks up the public getTextOn or getTextOff method on the runtime class and picks one by
     * checked state. Any failure returns an empty string: a view that is not a CompoundButton, a
     * missing method, or a non-String CharSequence result that makes the cast throw.
     */
    public static String getToggleText(View view) {
        try {
            boolean on = ((CompoundButton) view).isChecked();
            return (String) (on ? view.getClass().getMethod("getTextOn")
                    : view.getClass().getMethod("getTextOff")).invoke(view);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Calls a public no-arg getItemData reflectively and returns null when it is absent,
     * inaccessible or throws. Only those three exceptions are caught, so a null view surfaces as a
     * NullPointerException.
     */
    public static Object getItemData(View view) {
        try {
            Method getItemData = view.getClass().getMethod("getItemData");
            return getItemData.invoke(view);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Starts from the tab's getText() result; if a custom view is set, that view's text replaces
     * it even when empty. Returns null if the tab class cannot be loaded, and any later exception
     * returns whatever had been collected so far.
     */
    public static String getTabText(Object tab) {
        String tabText = null;
        try {
            Class<?> tabClass = ReflectUtil.loadFirstClass(new String[]{
                    "com.google.android.material.tabs.TabLayout$Tab",
                    "com.google.android.material.tabs.TabLayout$Tab"});
            if (tabClass == null) return null;
            Object textObj = ReflectUtil.invokeMethod(tab, "getText");
            tabText = (textObj == null) ? null : textObj.toString();
            // The custom view is read through ReflectUtil using the field names mCustomView or
            // customView on the tab class.
            View customView = ReflectUtil.getFieldValue(tabClass, tab, "mCustomView", "customView");
            if (customView != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (customView instanceof ViewGroup) {
                    tabText = appendChildTexts(stringBuilder, (ViewGroup) customView);
                    if (!TextUtils.isEmpty(tabText)) {
                        // Drops the trailing "-" appended after the last child text, e.g.
                        // "Home-3-" becomes "Home-3".
                        tabText = tabText.substring(0, tabText.length() - 1);
                    }
                } else {
                    tabText = getViewText(customView);
                }
            }
        } catch (Exception ignored) {
        }
        return tabText;
    }

    /**
     * The branch order matters because of subclassing. CheckBox, RadioButton and ToggleButton are
     * tested before CompoundButton, CompoundButton before Button, and CheckedTextView and EditText
     * before TextView, so each view lands in its most specific branch. On an exception the pair
     * keeps whatever was assigned before the failure.
     */
    public static Pair<String, String> getContentAndType(View view) {
        String content = "";
        String type = "";
        try {
            StringBuilder stringBuilder;
            if (view instanceof CheckBox) {
                type = "CheckBox";
                content = ((CheckBox) view).getText().toString();
            } else if (view instanceof RadioButton) {
                type = "RadioButton";
                content = ((RadioButton) view).getText().toString();
            } else if (view instanceof ToggleButton) {
                type = "ToggleButton";
                content = getToggleText(view);
            } else if (view instanceof CompoundButton) {
                // Remaining CompoundButtons get "Switch" or "SwitchCompat", or an empty type when
                // neither class matches.
                type = getSwitchType(view);
                content = getToggleText(view);
            } else if (view instanceof Button) {
                type = "Button";
                content = ((Button) view).getText().toString();
            } else if (view instanceof CheckedTextView) {
                type = "CheckedTextView";
                content = ((CheckedTextView) view).getText().toString();
            } else if (view instanceof EditText) {
                type = "EditText";
                content = ((EditText) view).getText().toString();
            } else if (view instanceof TextView) {
                type = "TextView";
                TextView tv = (TextView) view;
                // While AppCompatTextView's mPrecomputedTextFuture field is non-null the text is
                // not read, so content stays empty and the content description is tried next.
                Object precomputedText =
                        ReflectUtil.getFieldValueByClassNames(new String[]{APPCOMPAT_TEXT_VIEW_CLASS},
                                tv, PRECOMPUTED_TEXT_FUTURE_FIELD);
                if (ValueUtil.isNull(precomputedText) && ValueUtil.isNotNull(tv.getText())) {
                    content = tv.getText().toString();
                } else {
                    content = "";
                }
                if (ValueUtil.isEmpty(content) && ValueUtil.isNotNull(tv.getContentDescription())) {
                    content = tv.getContentDescription().toString();
                }
            } else if (view instanceof ImageView) {
                type = "ImageView";
                content = "";
                ImageView iv = (ImageView) view;
                if (!ValueUtil.isNull(iv.getContentDescription())) {
                    content = iv.getContentDescription().toString();
                }
            } else if (view instanceof RatingBar) {
                type = "RatingBar";
                // Numbers are rendered with String.valueOf, e.g. a rating of 3.5f gives "3.5" and
                // a progress of 42 gives "42".
                content = String.valueOf(((RatingBar) view).getRating());
            } else if (view instanceof SeekBar) {
                type = "SeekBar";
                content = String.valueOf(((SeekBar) view).getProgress());
            } else if (view instanceof Spinner) {
                type = "Spinner";
                stringBuilder = new StringBuilder();
                // A Spinner's content is the joined text of its visible descendants, with the
                // trailing separator removed.
                content = appendChildTexts(stringBuilder, (ViewGroup) view);
                if (!ValueUtil.isEmpty(content)) {
                    content = content.substring(0, content.length() - 1);
                }
            } else {
                // Views that are not standard widgets are checked in this order: tab view, bottom
                // navigation item, NavigationView, then any other ViewGroup.
                Object tabOfTabView = getTabOfTabView(view);
                if (ValueUtil.isNotNull(tabOfTabView)) {
                    type = "TabLayout";
                    content = getTabText(tabOfTabView);
                } else if (isBottomNavigationItem(view)) {
                    type = "BottomNavigationItemView";
                    // The title comes from the mTitle field of the item data's MenuItemImpl. If
                    // that title is empty or any step fails, content stays empty and the
                    // content-description fallback below applies.
                    Object plusItemData = getItemData(view);
                    if (plusItemData != null) {
                        try {
                            Class<?> menuItemImpl = ReflectUtil.loadFirstClass(new String[]{MENU_ITEM_IMPL_CLASS});
                            if (menuItemImpl != null) {
                                String titleStr = ReflectUtil.getFieldValue(menuItemImpl, plusItemData, TITLE_FIELD);
                                if (!TextUtils.isEmpty(titleStr)) {
                                    content = titleStr;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (isNavigationView(view)) {
                    // NavigationView is matched before the generic ViewGroup branch, so its
                    // children are not walked and only its content description can fill the
                    // content.
                    type = "NavigationView";
                } else if (view instanceof ViewGroup) {
                    // For a container, its own content description wins; only when that is empty
                    // are descendant texts joined.
                    type = getContainerType(view);
                    if (ValueUtil.isNotNull(view.getContentDescription())) {
                        content = view.getContentDescription().toString();
                    } else {
                        content = "";
                    }
                    if (TextUtils.isEmpty(content)) {
                        content = appendChildTexts(new StringBuilder(), (ViewGroup) view);
                        if (!TextUtils.isEmpty(content)) {
                            content = content.substring(0, content.length() - 1);
                        }
                    }
                } else {
                    // A plain non-group view that matched nothing gets an empty type, though its
                    // content description can still supply content.
                    type = "";
                }
            }
            // Fall back to the view's own content description when no text was found.
            if (TextUtils.isEmpty(content) && ValueUtil.isNotNull(view.getContentDescription())) {
                content = view.getContentDescription().toString();
            }
            // getTabText can return null, so content is normalised to an empty string before the
            // pair is built.
            if (content == null) {
                content = "";
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getViewContentAndType err", e);
        }
        return new Pair<>(content, type);
    }

    /**
     * Returns "CardView" or "NavigationView" when the matching class can be loaded and the view is
     * an instance of it, otherwise an empty string.
     */
    public static String getContainerType(View view) {
        Class<?> cardClass = ReflectUtil.loadClassCached(CARD_VIEW_CLASS);
        if (cardClass != null && cardClass.isInstance(view)) {
            return "CardView";
        }
        cardClass = ReflectUtil.loadClassCached(CARD_VIEW_CLASS_DUPLICATE);
        if (cardClass != null && cardClass.isInstance(view)) {
            return "CardView";
        }

        Class<?> navClass = ReflectUtil.loadClassCached(NAVIGATION_VIEW_CLASS);
        if (navClass != null && navClass.isInstance(view)) {
            return "NavigationView";
        }
        navClass = ReflectUtil.loadClassCached(NAVIGATION_VIEW_CLASS_DUPLICATE);
        if (navClass != null && navClass.isInstance(view)) {
            return "NavigationView";
        }
        return "";
    }

    /**
     * Resources.getResourceEntryName throws Resources.NotFoundException for an id with no
     * resource, including View.NO_ID, so callers must handle that.
     */
    public static String getViewResourceName(View view) {
        return view.getContext().getResources().getResourceEntryName(view.getId());
    }

    /**
     * Produces the per-leaf text used by appendChildTexts and getTabText. EditText always yields
     * an empty string, so typed input never appears in joined child texts.
     */
    public static String getViewText(View view) {
        if (ValueUtil.isNull(view)) return "";
        if (view instanceof EditText) return "";
        CharSequence foundText = null;
        Class<?> appSwitchClass = null;
        try {
            // SwitchCompat is resolved by name; if it cannot be loaded, its branch below is
            // skipped and such views fall through to the later checks.
            appSwitchClass = ReflectUtil.loadClassCached("androidx.appcompat.widget.SwitchCompat");
        } catch (Exception ignored) {
        }
        if (appSwitchClass == null) {
            try {
                appSwitchClass = ReflectUtil.loadClassCached("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception ignored) {
            }
        }
        try {
            if (view instanceof CheckBox) {
                foundText = ((CheckBox) view).getText();
            } else if (appSwitchClass != null && appSwitchClass.isInstance(view)) {
                // SwitchCompat is checked before RadioButton, ToggleButton and Button so its
                // on/off text is used instead of its plain text. A non-String result fails the
                // cast and ends in an empty string.
                boolean on = ((CompoundButton) view).isChecked();
                foundText = (String) (on ? view.getClass().getMethod("getTextOn")
                        : view.getClass().getMethod("getTextOff")).invoke(view);
            } else if (view instanceof RadioButton) {
                foundText = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                foundText = ((ToggleButton) view).isChecked()
                        ? ((ToggleButton) view).getTextOn()
                        : ((ToggleButton) view).getTextOff();
            } else if (view instanceof Button) {
                foundText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                foundText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Object precomputedText =
                        ReflectUtil.getFieldValueByClassNames(new String[]{APPCOMPAT_TEXT_VIEW_CLASS},
                                tv, PRECOMPUTED_TEXT_FUTURE_FIELD);
                // As in getContentAndType, a non-null precomputed-text future leaves the text
                // unset, which lets the hint fallback below apply.
                if (precomputedText == null) {
                    foundText = tv.getText();
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // An ImageView contributes text only when it has a non-empty content description;
                // otherwise it yields an empty string.
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    Object description = imageView.getContentDescription();
                    foundText = "";
                    if (description != null) {
                        foundText = description.toString();
                    }
                }
            } else {
                // Any other non-group view contributes its content description, which may be null.
                foundText = view.getContentDescription();
            }

            // A TextView whose text is null or empty falls back to its hint, e.g. an empty field
            // with hint "Search" yields "Search".
            if ((foundText == null || foundText.equals("")) && view instanceof TextView) {
                foundText = ((TextView) view).getHint();
            }

            if (foundText != null) {
                return foundText.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The framework Switch is checked first and yields "Switch", SwitchCompat yields
     * "SwitchCompat", and any other CompoundButton yields an empty string.
     */
    public static String getSwitchType(View view) {
        Class<?> sysSwitch = ReflectUtil.loadClassCached("android.widget.Switch");
        if (sysSwitch != null && sysSwitch.isInstance(view)) return "Switch";
        Class<?> appSwitch = ReflectUtil.loadClassCached("androidx.appcompat.widget.SwitchCompat");
        if (appSwitch != null && appSwitch.isInstance(view)) return "SwitchCompat";
        Class<?> matSwitch = ReflectUtil.loadClassCached("androidx.appcompat.widget.SwitchCompat");
        if (matSwitch != null && matSwitch.isInstance(view)) return "SwitchCompat";
        return "";
    }

    /**
     * True only when the object is an instance of the named Material bottom-navigation item class,
     * checked by name through ReflectUtil.
     */
    public static boolean isBottomNavigationItem(Object itemView) {
        return ReflectUtil.isInstanceOfAny(itemView,
                "com.google.android.material.bottomnavigation.BottomNavigationItemView");
    }

    /**
     * Name-based instance check, so it yields false rather than failing when the object is not a
     * Material NavigationView.
     */
    public static boolean isNavigationView(Object view) {
        return ReflectUtil.isInstanceOfAny(view,
                "com.google.android.material.navigation.NavigationView",
                "com.google.android.material.navigation.NavigationView");
    }

    /**
     * Returns the Tab held by a TabLayout TabView, read from the field mTab or tab;
     * isAssignableFrom also accepts subclasses of TabView. If the class is missing, null is
     * returned without touching the view, and other exceptions are logged before returning null.
     */
    public static Object getTabOfTabView(View view) {
        try {
            Class<?> tabViewClass = ReflectUtil.loadFirstClass(new String[]{
                    "com.google.android.material.tabs.TabLayout$TabView",
                    "com.google.android.material.tabs.TabLayout$TabView"});
            if (tabViewClass != null && tabViewClass.isAssignableFrom(view.getClass())) {
                return ReflectUtil.getFieldValue(tabViewClass, view, "mTab", "tab");
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "instanceOfTabView err", e);
        }
        return null;
    }

    /**
     * Walks the tree depth-first and visits only children whose visibility is VISIBLE, so
     * INVISIBLE or GONE subtrees add nothing. Each non-empty leaf text is followed by "-", and
     * callers strip the final one. For example, [TextView "OK", FrameLayout[ImageView described
     * "icon"]] gives "OK-icon-". Nested groups' own content descriptions are not read.
     */
    public static String appendChildTexts(StringBuilder stringBuilder, ViewGroup viewGroup) {
        try {
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            }
            if (viewGroup == null) {
                return stringBuilder.toString();
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        // The recursive call appends into the same builder, so its return value is
                        // not needed.
                        appendChildTexts(stringBuilder, (ViewGroup) child);
                    } else {
                        String txt = getViewText(child);
                        if (!TextUtils.isEmpty(txt)) {
                            stringBuilder.append(txt);
                            stringBuilder.append("-");
                        }
                    }
                }
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            SdkLogger.errorWithException(TAG, "traverseView err", e);
            return stringBuilder != null ? stringBuilder.toString() : "";
        }
    }

}
