package com.briderix.otp.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.BindingListener;
import app.binding.BindingRegistry;
import app.binding.ViewFinder;
import app.intent.BuilderResult;
import app.intent.ComponentBuilder;
import app.otp.core.auth.OtpProvider;
import app.otp.core.storage.UserStorage;

/**
 * Common base of the screens. Each X_ subclass binds its views in {@link #bind(ViewFinder)}, which
 * runs once its layout is set.
 */
public class BaseActivity extends AppCompatActivity implements BindingListener, ViewFinder {
    static OtpProvider otpProvider;

    private final BindingRegistry bindingRegistry = new BindingRegistry();
    private final SparseArray<Runnable> menuHandlers = new SparseArray<>();
    private int[] menuIds;

    boolean saveAccount(Context context, String user, String secret) {
        return UserStorage.save(context, user, secret);
    }

    /**
     * The intent builder of every screen: prepare starts the screen, for a result where the context
     * is an activity.
     */
    abstract static class ScreenBuilder<I extends ScreenBuilder<I>> extends ComponentBuilder<I> {

        ScreenBuilder(Context context, Class<? extends BaseActivity> screen) {
            super(context, screen);
        }

        @Override
        public BuilderResult prepare(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new BuilderResult(context);
        }
    }

    /**
     * Installs this screen's registry while it is created, and registers the screen in it. The
     * options menu is made of the given menus.
     */
    void onCreate(Bundle savedInstanceState, int layoutId, int... menuIds) {
        this.menuIds = menuIds;
        BindingRegistry previous = BindingRegistry.replaceInstance(bindingRegistry);
        BindingRegistry.register(this);
        super.onCreate(savedInstanceState);
        BindingRegistry.replaceInstance(previous);
        setContentView(layoutId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingRegistry.dispatch(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int menuId : menuIds) {
            getMenuInflater().inflate(menuId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the handler when the options menu item, or the up arrow (android.R.id.home), is picked.
     */
    void onMenuItem(int itemId, Runnable handler) {
        menuHandlers.put(itemId, handler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Runnable handler = menuHandlers.get(item.getItemId());
        if (handler == null) {
            return super.onOptionsItemSelected(item);
        }
        handler.run();
        return true;
    }

    @Override
    public void bind(ViewFinder finder) {
    }

    @Override
    public <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }
}
