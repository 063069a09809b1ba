/*
 * Holds the app's single container of modules and drives them through their lifecycle. getInstance
 * registers the built-in modules on first use under fixed ids. Each module goes into a TreeMap
 * keyed by id, used for lookup, and into a list kept in registration order. create walks that list
 * forward and saves a reversed copy, so destroy tears modules down in the opposite order; start,
 * stop, pause and resume walk the forward list. Each module call is wrapped so an exception is
 * reported and the walk moves on to the next module.
 */
package com.cyvotia.app413792;

import android.content.Context;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.ActionModule;
import com.cyvotia.app413792.log.AdsModule;
import com.cyvotia.app413792.log.AnalyticsModule;
import com.cyvotia.app413792.log.CompatModule;
import com.cyvotia.app413792.log.ConfigModule;
import com.cyvotia.app413792.log.DatabaseModule;
import com.cyvotia.app413792.log.DisplayModule;
import com.cyvotia.app413792.log.FeedDataModule;
import com.cyvotia.app413792.log.FeedModule;
import com.cyvotia.app413792.log.ImageModule;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.log.Module;
import com.cyvotia.app413792.log.NetworkModule;
import com.cyvotia.app413792.log.SessionModule;
import com.cyvotia.app413792.log.ViewSwitcherModule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AppContainer implements Module {

    /**
     * Built when the class loads; the constructor is private, so every caller shares this one
     * object.
     */
    private static AppContainer instance = new AppContainer();

    /**
     * Set once getInstance has registered the modules, and cleared again by destroy; it decides
     * whether the next getInstance call registers.
     */
    private boolean initialized = false;

    /**
     * Id of the logger module.
     */
    public static int LOGGER_ID = 10;

    /**
     * Values used to register modules.
     */
    private static int
            DISPLAY_ID = 20,
            CONFIG_ID = 30,
            COMPAT_ID = 40,
            IMAGE_ID = 50,
            FEED_ID = 60,
            ACTION_ID = 70,
            ADS_ID = 80,
            ANALYTICS_ID = 90,
            VIEW_SWITCHER_ID = 100,
            SESSION_ID = 110,
            NETWORK_ID = 120,
            DATABASE_ID = 130,
            FEED_DATA_ID = 140;

    /**
     * Lookup table for getModule only; nothing iterates it, so its id ordering never decides
     * lifecycle order.
     */
    private Map modules = new TreeMap();

    /**
     * Registration order, which is the order create, start, stop, pause and resume visit modules,
     * whatever the id values are.
     */
    private List moduleList = Collections.synchronizedList(new LinkedList());

    /**
     * Filled by create as the reverse of moduleList; destroy walks this copy, so the logger
     * module, registered first, is destroyed last.
     */
    private List reversedList = Collections.synchronizedList(new LinkedList());

    private AppContainer() {
    }

    /**
     * The first call, and the first call after destroy, registers all fourteen modules as new
     * objects; later calls return the same populated instance.
     */
    public static AppContainer getInstance() {
        if (!instance.initialized) {
            instance.register(LOGGER_ID, new LoggerModule());

            instance.register(DISPLAY_ID, new DisplayModule());
            instance.register(CONFIG_ID, new ConfigModule());
            instance.register(COMPAT_ID, new CompatModule());
            instance.register(IMAGE_ID, new ImageModule());

            // Registered ahead of the feed, action and ads modules even though its id is larger,
            // so its create runs before theirs.
            instance.register(DATABASE_ID, new DatabaseModule());
            instance.register(FEED_ID, new FeedModule());
            instance.register(ACTION_ID, new ActionModule());
            instance.register(ADS_ID, new AdsModule());
            instance.register(ANALYTICS_ID, new AnalyticsModule());
            instance.register(VIEW_SWITCHER_ID, new ViewSwitcherModule());
            instance.register(SESSION_ID, new SessionModule());
            instance.register(NETWORK_ID, new NetworkModule());
            instance.register(FEED_DATA_ID, new FeedDataModule());

            // Set only after every register call has run; until destroy clears it, later calls
            // return without registering.
            instance.initialized = true;
        }
        return instance;
    }

    private void register(int id, Module module) {
        // The id is boxed as the map key; getModule boxes the same way, and Integer keys match by
        // value.
        modules.put(new Integer(id), module);
        moduleList.add(module);
    }

    public final Module getModule(int id) {
        // Returns null for an id with no module, including after destroy has emptied the map; the
        // typed getters below cast that null without error.
        return (Module) modules.get(new Integer(id));
    }

    @Override
    public final synchronized void create(Context context) {
        // Rebuilt on each create so it mirrors moduleList as it stands at that moment.
        reversedList.clear();
        reversedList.addAll(moduleList);
        Collections.reverse(reversedList);

        for (Iterator i = moduleList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            // The try also covers isActive, so a module that throws there is reported and skipped,
            // the same as one that fails in create.
            try {
                if (module.isActive()) {
                    LoggerModule.getLogger().info("Creating " + module.getClass().getSimpleName());

                    module.create(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        LoggerModule.getLogger().info("System Manager Created");
    }

    @Override
    public final synchronized void destroy(Context context) {

        // Reverse order means a module registered late, such as the feed data module, is destroyed
        // before the modules registered ahead of it.
        for (Iterator i = reversedList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            try {
                if (module.isActive()) {
                    LoggerModule.getLogger().info("Destroying " + module.getClass().getSimpleName());

                    module.destroy(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        // The registry is emptied only after every module's destroy has run, so getModule still
        // answers during teardown.
        modules.clear();
        moduleList.clear();

        // The next getInstance call will register fresh module objects.
        initialized = false;

        LoggerModule.getLogger().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void start(Context context) {

        // Same forward order and per-module error handling as create; every lifecycle method holds
        // the container's monitor, so two of them never interleave.
        for (Iterator i = moduleList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            try {
                if (module.isActive()) {
                    module.start(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public final synchronized void stop(Context context) {

        for (Iterator i = moduleList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            try {
                if (module.isActive()) {
                    module.stop(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public final synchronized void pause(Context context) {

        for (Iterator i = moduleList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            try {
                if (module.isActive()) {
                    module.pause(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public final synchronized void resume(Context context) {

        for (Iterator i = moduleList.iterator(); i.hasNext(); ) {

            Module module = (Module) i.next();
            try {
                if (module.isActive()) {
                    module.resume(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    /**
     * Each typed getter casts getModule's result, which matches because register stored that type
     * under that id; after destroy each getter returns null.
     */
    public final LoggerModule getLoggerModule() {
        return (LoggerModule) getModule(LOGGER_ID);
    }

    public final DisplayModule getDisplayModule() {
        return (DisplayModule) getModule(DISPLAY_ID);
    }

    public final ConfigModule getConfigModule() {
        return (ConfigModule) getModule(CONFIG_ID);
    }

    public final CompatModule getCompatModule() {
        return (CompatModule) getModule(COMPAT_ID);
    }

    public final ImageModule getImageModule() {
        return (ImageModule) getModule(IMAGE_ID);
    }

    public final FeedModule getFeedModule() {
        return (FeedModule) getModule(FEED_ID);
    }

    public final ActionModule getActionModule() {
        return (ActionModule) getModule(ACTION_ID);
    }

    public final AdsModule getAdsModule() {
        return (AdsModule) getModule(ADS_ID);
    }

    public final AnalyticsModule getAnalyticsModule() {
        return (AnalyticsModule) getModule(ANALYTICS_ID);
    }

    public final ViewSwitcherModule getViewSwitcherModule() {
        return (ViewSwitcherModule) getModule(VIEW_SWITCHER_ID);
    }

    public final NetworkModule getNetworkModule() {
        return (NetworkModule) getModule(NETWORK_ID);
    }

    public final DatabaseModule getDatabaseModule() {
        return (DatabaseModule) getModule(DATABASE_ID);
    }
    
    public final FeedDataModule getFeedDataModule() {
        return (FeedDataModule) getModule(FEED_DATA_ID);
    }

    public final SessionModule getSessionModule() {
        return (SessionModule) getModule(SESSION_ID);
    }

    /**
     * Cancels the image download still running for the section being left, so the next section's
     * images are not queued behind it.
     */
    public final void resetState() {
        getImageModule().getImageCache().close();
    }

    /**
     * Drops the loads still running from an earlier screen (a feed load and an image download)
     * before the default module opens.
     */
    public final void reload() {
        // The feed repository is closed first, then the image cache through resetState.
        getFeedDataModule().getFeedRepository().close();
        resetState();
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
