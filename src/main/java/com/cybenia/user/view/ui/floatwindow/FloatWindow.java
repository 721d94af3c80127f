/*
 * Builds a draggable floating button with a pop-out menu and adds it to the host activity's window
 * as a panel through WindowManager. attach() inflates the view, prepares the close-strip popup and
 * adds the view hidden; show() and hide() toggle it, and destroy() removes it and drops the
 * handler. The first touch on the button installs the drag listener. That listener moves the
 * window, shows the close strip at the top, and on release either removes the view over the strip
 * or toggles the menu and schedules snapToEdge. windowManager, floatView and layoutParams are
 * shared by every method and are set only by attach().
 */
package com.cybenia.user.view.ui.floatwindow;

import app.state.InitResultInfo;
import app.util.ResourceUtil;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;

public abstract class FloatWindow {
    private WindowManager windowManager;
    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    private LinearLayout floatView;
    private LinearLayout mainLayout;
    private ImageView floatButton;
    private LinearLayout switchAccountLayout;
    private LinearLayout serviceLayout;
    private LinearLayout bindAccountLayout;

    /**
     * Window position of floatView; drag and snap code write x and y here, and updatePosition
     * pushes them with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    /**
     * Set once the start animation in attach() has run, so the layout listener starts it only
     * once.
     */
    private boolean animated;
    /**
     * True from a release that opens the menu until the delayed collapse runs; while it is true, a
     * release that moved 20 px or less on both axes does nothing.
     */
    private boolean menuVisible;

    /**
     * Context used for resource lookups by name; supplied by the subclass.
     */
    public abstract Context getAppContext();

    /**
     * Host activity: supplies the window, display metrics and the Context used to inflate views
     * and start activities.
     */
    public abstract Activity getActivity();

    /**
     * Screen size in pixels from the activity's display metrics; used to size the close strip and
     * to pick the starting window offset.
     */
    private int getScreenHeight() {
        return getActivity().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds the close strip shown during a drag: a frame at 70% alpha, one sixteenth of the
     * screen height tall and the screen width minus that height wide, holding the black delete
     * icon. For example, a 1080x1920 screen gives a strip 120 px tall and 960 px wide. The icon
     * carries a tag so setButtonTint can find it again.
     */
    private FrameLayout createCloseContainer() {
        ImageView closeIcon = new ImageView(getActivity());
        closeIcon.setTag("ald_delete_black_imageView");
        closeIcon.setPadding(0, 10, 0, 10);
        closeIcon.setImageResource(ResourceUtil.getResourceId(getAppContext(), "drawable", "ald_delete_black"));
        FrameLayout container = new FrameLayout(getActivity());
        container.setBackgroundResource(ResourceUtil.getResourceId(getAppContext(), "drawable", "ald_rectangle_shape"));
        container.setAlpha(0.7f);
        int height = getScreenHeight() / 16;
        int width = getScreenWidth() - height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        container.setLayoutParams(params);
        container.addView(closeIcon);
        return container;
    }

    /**
     * Only changes visibility; the view stays in the window, so show() can bring it back. Neither
     * method does anything before attach() or after destroy().
     */
    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
            Logger.d("hideFloatWindow");
        }
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            Logger.d("showFloatWindow");
        }
    }

    /**
     * Removes the view if it is still attached and clears the references, so attach() on this
     * instance builds everything again. Clearing the handler's queue stops a scheduled menu
     * collapse from running on the removed view.
     */
    public void destroy() {
        if (windowManager != null && floatView.getWindowToken() != null) {
            windowManager.removeViewImmediate(floatView);
        }
        floatView = null;
        layoutParams = null;
        windowManager = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returns at once if windowManager is already set. Otherwise it creates the main-looper
     * handler, inflates the view hidden, builds the layout params and popup, and adds the view
     * unless the activity is finishing or has no window; errors from addView are swallowed. adsorb
     * picks the start side: true parks the window at minus half the screen width, and false parks
     * it to the right.
     */
    public void attach(boolean adsorb) {
        if (windowManager != null) return;
        windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        handler = new MessageHandler(Looper.getMainLooper());
        floatView = createFloatView(getActivity());
        floatView.setVisibility(View.GONE);
        layoutParams = createLayoutParams();
        createPopupWindow();
        // Waits for the first layout in which the button is visible on screen, so its width is
        // known; it then runs the start animation once and unregisters itself.
        floatButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (floatButton == null) return;
                if (floatButton.animate() != null && !animated && floatButton.getGlobalVisibleRect(new Rect())) {
                    animated = true;
                    if (adsorb) {
                        // For example, on a 1080 px screen with a 100 px button, window x becomes
                        // -540 and the button slides to x -50, so half of it is off the edge. A y
                        // of 0 leaves layoutParams.y unchanged.
                        updatePosition(-getScreenWidth() / 2, 0);
                        floatButton.animate().x(-floatButton.getWidth() / 2f).start();
                    } else {
                        // With the same 1080 px screen and 100 px button, window x becomes 640 and
                        // the button slides to x 50.
                        updatePosition(getScreenWidth() / 2 + floatButton.getWidth(), 0);
                        floatButton.animate().x(floatButton.getWidth() / 2f).start();
                    }
                    floatButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // When this returns early, windowManager is already set, so a later attach() call also
        // returns without adding the view.
        if (getActivity().isFinishing() || getActivity().getWindow() == null || floatView == null) {
            return;
        }
        // The window token is non-null only while the view is attached, so this check keeps the
        // view from being added twice.
        if (floatView != null && floatView.getWindowToken() == null && windowManager != null) {
            try {
                windowManager.addView(floatView, layoutParams);
            } catch (Exception e) {
            }

        }

    }


    /**
     * Builds the full-width popup that shows the close strip at the top of the screen during a
     * drag. The strip is created once and reused, so the icon that setButtonTint finds is always
     * the same view.
     */
    private void createPopupWindow() {
        if (popupContainer == null) {
            popupContainer = createCloseContainer();
        }
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(popupContainer);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    /**
     * Sets the field as well as returning it. The panel is neither focusable nor touch-modal, so
     * touches outside the button still reach the activity. Its size wraps the content.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return layoutParams;
    }

    /**
     * Each call creates a new listener with its own drag origin; a fresh one is installed on the
     * first touch and after each snap animation ends. Returning true keeps every touch event for
     * the button.
     */
    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            // Finger position inside the button at ACTION_DOWN, and the window position at that
            // moment; on release, startX and startY decide whether the button was dragged.
            float downX = 0, downY = 0;
            int startX = 0, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clears any offset left by a slide animation, so the button's position
                        // comes from layoutParams alone while dragging.
                        if (v.getTranslationX() != 0) {
                            v.setTranslationX(0f);
                        }
                        downX = event.getX();
                        downY = event.getY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (v.getTranslationX() != 0) {
                            v.setTranslationX(0f);
                        }
                        if (popupWindow == null) {
                            createPopupWindow();
                        }
                        // Shows the close strip once per drag, anchored to the top of the
                        // activity's decor view.
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation(getActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                        }
                        // highlight the delete icon while the button is over the delete area
                        int floatTop = getViewTop(v);
                        int closeBottom = getViewBottom(popupContainer);
                        if (floatTop <= closeBottom) {
                            setButtonTint(Color.YELLOW);
                        } else {
                            setButtonTint(Color.BLACK);
                        }
                        // Moves the window by half the finger's offset from the touch-down point,
                        // truncated to int. For example, a finger 41 px right of downX adds 20 to
                        // x.
                        float currentX = event.getX();
                        float currentY = event.getY();
                        layoutParams.x += (currentX - downX) / 2;
                        layoutParams.y += (currentY - downY) / 2;
                        updatePosition(layoutParams.x, layoutParams.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hides the close strip whenever the finger lifts.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // A release is handled when x or y moved more than 20 px since
                        // ACTION_DOWN, or whenever the menu is closed, so a plain tap opens the
                        // menu.
                        if (Math.abs(layoutParams.x - startX) > 20 || Math.abs(layoutParams.y - startY) > 20 || !menuVisible) {
                            int y = getViewTop(v);
                            // released over the delete area: remove the float view
                            if (y <= getViewBottom(popupContainer)) {
                                // Only the window is removed; the fields stay set, so a later
                                // attach() on this instance returns early.
                                windowManager.removeView(floatView);
                            } else {
                                mainLayout.setVisibility(mainLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                mainLayout.invalidate();
                                // The menu collapses and the button snaps to an edge 1800 ms after
                                // it opens, by a copy of the release event, which the system
                                // recycles once dispatched.
                                menuVisible = true;
                                // handler is null after destroy(); in that case no collapse is
                                // scheduled.
                                if (handler != null) {
                                    MotionEvent release = MotionEvent.obtain(event);
                                    handler.postDelayed(() -> collapseMenu(release, v), 1800);
                                }
                            }
                        }
                        break;
                }
                return true;
            }

            // Hides the menu and snaps the button toward the half of the screen where the copied
            // release happened. It then recycles the copy, so the copy must not be used after this
            // call.
            private void collapseMenu(MotionEvent event, View v) {
                menuVisible = false;
                mainLayout.setVisibility(View.GONE);
                mainLayout.invalidate();
                snapToEdge(event, v);
                event.recycle();
            }
        };
    }

    /**
     * Sets floatView as well as returning it. Views are found by resource name in the app package,
     * so the layout and these ids must exist there.
     */
    private LinearLayout createFloatView(Context context) {
        floatView = (LinearLayout) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("ald_float_button", "layout", context.getPackageName()), null);
        floatView.setBackgroundColor(Color.TRANSPARENT);
        int floatIconId = context.getResources().getIdentifier("ald_float_bt", "id", context.getPackageName());
        floatButton = (ImageView) floatView.findViewById(floatIconId);
        int mainId = context.getResources().getIdentifier("ald_float_main", "id", context.getPackageName());
        mainLayout = (LinearLayout) floatView.findViewById(mainId);
        int switchAccountId = context.getResources().getIdentifier("ald_float_switch_accout", "id", context.getPackageName());
        switchAccountLayout = (LinearLayout) floatView.findViewById(switchAccountId);
        int serviceId = context.getResources().getIdentifier("ald_float_customer_serices", "id", context.getPackageName());
        serviceLayout = (LinearLayout) floatView.findViewById(serviceId);
        int bindAccountId = context.getResources().getIdentifier("ald_float_bind_account", "id", context.getPackageName());
        bindAccountLayout = (LinearLayout) floatView.findViewById(bindAccountId);
        mainLayout.setVisibility(View.GONE);
        // First-touch listener: it replaces itself with the drag listener, so the first touch is
        // consumed without starting a drag. When InitResultInfo.showKefu is false, it also hides
        // the service entry and narrows the menu to 130 dp, for example 390 px at density 3.0.
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                floatButton.setOnTouchListener(createTouchListener());
                InitResultInfo initResultInfo = InitResultInfo.getInstance();
                Logger.d("是否展开客服入口:" + initResultInfo.showKefu);
                if (!initResultInfo.showKefu) {
                    serviceLayout.setVisibility(View.GONE);
                    if (mainLayout != null) {
                        int width = Math.round(130 * context.getResources().getDisplayMetrics().density);
                        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
                        if (params != null) {
                            params.width = width;
                            mainLayout.setLayoutParams(params);
                        }
                    }
                }
                return true;
            }
        });
        // When the ald_language string resource is empty, the menu height is set to 60 dp, for
        // example 180 px at density 3.0.
        String language = ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_language");
        if (TextUtils.isEmpty(language)) {
            if (mainLayout != null) {
                int height = Math.round(60 * context.getResources().getDisplayMetrics().density);
                ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
                if (params != null) {
                    params.height = height;
                    mainLayout.setLayoutParams(params);
                }
            }
        }
        bindClickListeners(context);
        return floatView;
    }


    /**
     * Activities start through the Context passed to createFloatView. Switching account also hides
     * the float button; binding hands the activity to UserSdkImpl.
     */
    void bindClickListeners(Context context) {
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AldTempData.getInstance().roleData != null && AldTempData.getInstance().roleData.getRoleId() != null) {
                    Intent intent = new Intent(getActivity(), WebviewPageActivity.class);
                    intent.putExtra("CUSTOMER_SERVICE_URL", "1");
                    context.startActivity(intent);
                } else {
                    // Without a role id, it calls Extend function 103 instead of opening the web
                    // page; the callback ignores both outcomes.
                    Extend.getInstance().callFunctionWithParamsCallBack(getActivity(), 103, new ExtendCallBack() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            }
        });

        switchAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(getActivity(), SwitchAccountActivity.class));
                hide();
            }
        });
        bindAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSdkImpl.getInstance().bindAccount(getActivity());
            }
        });
    }

    /**
     * Top edge in screen coordinates; it is compared with the close strip's bottom edge to detect
     * overlap.
     */
    private int getViewTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }


    private int getViewBottom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight();
    }

    /**
     * Moves the window fully to the left or right edge, depending on which half of the screen the
     * release point lies in, then springs the button to half its width past that edge. Returns
     * early while the button still has an offset from an earlier animation. Screen size comes from
     * the SDK's application context.
     */
    public void snapToEdge(MotionEvent event, final View button) {
        if (button.getTranslationX() != 0) return;
        int width = GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().widthPixels;
        int height = GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().heightPixels;
        // Locks the button during the animation by disabling it and swapping in a listener that
        // consumes touches; on end or cancel, a fresh drag listener is installed and the button is
        // enabled again.
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatButton.setOnTouchListener((v, event) -> true);
                floatButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                floatButton.setOnTouchListener(createTouchListener());
                floatButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                floatButton.setOnTouchListener(createTouchListener());
                floatButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                floatButton.setOnTouchListener((v, event) -> true);
                floatButton.setEnabled(true);
            }
        };
        // For example, with width 1080, a release at raw x 300 is below 540 and goes left: window
        // x becomes -1080 and a 100 px button moves to x -50. A release at 540 or more goes right.
        if (width / 2 > event.getRawX()) {  //左侧
            updatePosition(-width, 0);
            if (button != null) {
                button.animate().x(-button.getWidth() / 2f)
                        .setInterpolator(new OvershootInterpolator())
                        .setListener(listener)
                        .start();
            }
        } else if (width / 2 <= event.getRawX()) { //右侧
            // Window x becomes the full screen width, and the button sits at plus half its width.
            updatePosition(width, 0);
            if (button != null) {
                button.animate().x(button.getWidth() / 2f)
                        .setInterpolator(new OvershootInterpolator())
                        .setListener(listener)
                        .start();
            }
        }
    }

    /**
     * A zero argument keeps that axis unchanged, so this method cannot move the window to exactly
     * 0; fractions are truncated. The new layout is applied only while the view is attached;
     * before that, the values are just stored.
     */
    public void updatePosition(float x, float y) {
        if (x != 0) layoutParams.x = (int) x;
        if (y != 0) layoutParams.y = (int) y;
        if (floatView.getWindowToken() != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private void setButtonTint(int color) {
        // Color.BLACK selects the black icon; any other color selects the yellow one.
        int resId = Color.BLACK == color ? ResourceUtil.getResourceId(getAppContext(), "drawable", "ald_delete_black") : ResourceUtil.getResourceId(getAppContext(), "drawable", "ald_delete_yellow");
        // Finds the icon by tag inside the popup's content, which is the close strip.
        ImageView closeIcon = popupWindow.getContentView().findViewWithTag("ald_delete_black_imageView");
        closeIcon.setImageResource(resId);
    }

    /**
     * Handler bound to the main looper that posts the delayed menu collapse. Every override only
     * calls the superclass, so it behaves as a plain Handler.
     */
    private static class MessageHandler extends Handler {
        public MessageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
