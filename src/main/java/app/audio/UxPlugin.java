/*
 * A Flutter plugin class whose integer variant selects one of three roles: reading images from the
 * clipboard, publishing and clearing launcher shortcuts, or controlling camera effects with a
 * status event stream. onAttachedToEngine registers a method channel for the chosen role,
 * onDetachedFromEngine undoes that registration, and onMethodCall dispatches on the same variant.
 * The payload field holds the application context or the event channel depending on the variant,
 * so calls that read it after detach see null. For camera effects, the power monitor, thermal
 * tracker and effect store live in the shared CameraEffectsHolder. Requests are validated into
 * command objects and handed to that store, whose lock guards the pending queue, the status and
 * the event sink used by onListen and onCancel.
 */
package app.audio;

import android.app.Person;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.camera.effects.AvailableEffects;
import app.camera.effects.CameraEffect;
import app.camera.effects.CameraEffectStatus;
import app.camera.effects.CameraEffectsHolder;
import app.camera.effects.ClearCommand;
import app.camera.effects.ClearRequest;
import app.camera.effects.EffectCommand;
import app.camera.effects.EffectRequest;
import app.camera.effects.EffectsFailure;
import app.camera.effects.InvalidResult;
import app.camera.effects.NotImplemented;
import app.camera.effects.PowerMonitor;
import app.camera.effects.SetEffectCommand;
import app.camera.effects.SetEffectRequest;
import app.camera.effects.ThermalStatusListener;
import app.camera.effects.ThermalStatusTracker;
import camera.plugin.PigeonReplyHandler;
import app.camera.effects.EffectStateHolder;
import functions.BoundFunctionReference;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One instance serves one variant for its whole life. The attach, detach and method-call switches
 * must keep the same three branches so they agree on what payload and channel hold.
 */
public final class UxPlugin implements PluginLifecycle, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    // Application context for the clipboard and shortcut variants, the event channel for camera effects
    public Object payload;
    /**
     * Set on attach for every variant and cleared on detach, so it is null outside the attached
     * period.
     */
    public MethodChannel channel;
    // 0: clipboard, 1: shortcuts, anything else: camera effects
    public final int variant;

    /**
     * The variant never changes after construction. 0 selects the clipboard, 1 selects shortcuts,
     * and every other value, including negative ones, selects camera effects.
     */
    public UxPlugin(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        // The default branch comes first in the source but covers every variant other than 0 and
        // 1.
        switch (variant) {
            default: {
                // The thermal tracker is a shared static, so attaching a second effects instance
                // replaces the monitor installed by the first rather than adding another one.
                ThermalStatusTracker thermal = CameraEffectsHolder.thermal;
                Context context = pluginBinding.getApplicationContext();
                PowerMonitor monitor = new PowerMonitor(context);
                PowerMonitor previous;
                // The source is swapped under the tracker's lock so readers see either the old
                // monitor or the new one. The old monitor is closed only after the lock is
                // released, so a slow shutdown does not block other users of the lock.
                synchronized (thermal.lock) {
                    previous = thermal.source;
                    thermal.source = monitor;
                }
                // Close the replaced source; executors are shut down and awaited
                if (previous != null) {
                    // A closeable source is closed directly. Any other source must be an executor,
                    // and a source that is neither makes attach throw IllegalArgumentException.
                    if (previous instanceof AutoCloseable) {
                        previous.close();
                    } else {
                        if (!((Object) previous instanceof ExecutorService)) {
                            throw new IllegalArgumentException();
                        }
                        ExecutorService service = (ExecutorService) (Object) previous;
                        // The shared common pool is left running because other code in the process
                        // uses it.
                        if (service != ForkJoinPool.commonPool()) {
                            boolean terminated = service.isTerminated();
                            if (!terminated) {
                                service.shutdown();
                                boolean interrupted = false;
                                // Waits in one-day slices until the executor terminates. The first
                                // interrupt escalates to shutdownNow and later interrupts are
                                // swallowed. The thread's interrupt flag is restored once the wait
                                // ends, so callers can still see that an interrupt happened.
                                while (!terminated) {
                                    try {
                                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                                    } catch (InterruptedException e) {
                                        if (!interrupted) {
                                            service.shutdownNow();
                                            interrupted = true;
                                        }
                                    }
                                }
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                }
                // Bound reference to the tracker's accept(int) method. Thermal status codes from
                // the platform listener therefore reach the same shared tracker that owns the
                // monitor.
                BoundFunctionReference callback = new BoundFunctionReference(1, thermal, ThermalStatusTracker.class, "accept", "accept(I)V", 0, 0, 1);
                // Thermal status listeners exist only from API 29. Below that, the monitor is
                // still installed as the source, but this code registers no thermal listener.
                if (Build.VERSION.SDK_INT >= 29) {
                    ThermalStatusListener listener = new ThermalStatusListener(callback);
                    monitor.powerManager.addThermalStatusListener(listener);
                    // The listener is recorded on the same monitor object that detach or a later
                    // attach will close.
                    monitor.listener = listener;
                }
                BinaryMessenger messenger = pluginBinding.getBinaryMessenger();
                // This registers the method channel for requests. The events channel below uses
                // this instance as its stream handler, so onListen and onCancel run for it.
                MethodChannel channel = new MethodChannel(messenger, "ux/camera_effects");
                // The handler is set before the field is stored. Detach clears the handler through
                // this field.
                channel.setMethodCallHandler(this);
                this.channel = channel;
                EventChannel eventChannel = new EventChannel(messenger, "ux/camera_effects/events");
                eventChannel.setStreamHandler(this);
                // For this variant payload is the EventChannel, and detach casts it back to that
                // type to remove the stream handler.
                this.payload = eventChannel;
                return;
            }
            case 1: {
                // The application context is used because it stays valid for as long as the engine
                // is attached, unlike an activity context.
                this.payload = pluginBinding.getApplicationContext();
                BinaryMessenger messenger = pluginBinding.getBinaryMessenger();
                MethodChannel channel = new MethodChannel(messenger, "ux/shortcuts");
                channel.setMethodCallHandler(this);
                this.channel = channel;
                return;
            }
            case 0: {
                // The clipboard variant also keeps only the application context. readImage and
                // hasMedia read it on every call instead of caching the clipboard service.
                this.payload = pluginBinding.getApplicationContext();
                BinaryMessenger messenger = pluginBinding.getBinaryMessenger();
                MethodChannel channel = new MethodChannel(messenger, "ux/clipboard");
                channel.setMethodCallHandler(this);
                this.channel = channel;
                return;
            }
        }
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        // Each branch mirrors the corresponding attach branch and removes exactly what that branch
        // registered.
        switch (variant) {
            default: {
                // Queued requests are dropped and the store is marked inactive under its lock.
                // This happens before the thermal monitor is torn down.
                effectstore.EffectStore store = CameraEffectsHolder.store;
                ReentrantLock lock = store.lock;
                lock.lock();
                ((ArrayDeque) store.pending).clear();
                boolean interrupted = false;
                store.active = false;
                lock.unlock();
                ThermalStatusTracker thermal = CameraEffectsHolder.thermal;
                PowerMonitor previous;
                // Both the source and the last reported thermal status are reset, so a later
                // attach does not start from a stale status.
                synchronized (thermal.lock) {
                    previous = thermal.source;
                    thermal.source = null;
                    thermal.lastStatus = null;
                }
                // Close the detached source; executors are shut down and awaited
                if (previous != null) {
                    // Same close rules as on attach: closeable sources are closed, executors are
                    // shut down and awaited, and anything else throws IllegalArgumentException.
                    if (previous instanceof AutoCloseable) {
                        previous.close();
                    } else {
                        if (!((Object) previous instanceof ExecutorService)) {
                            throw new IllegalArgumentException();
                        }
                        ExecutorService service = (ExecutorService) (Object) previous;
                        if (service != ForkJoinPool.commonPool()) {
                            boolean terminated = service.isTerminated();
                            if (!terminated) {
                                service.shutdown();
                                while (!terminated) {
                                    try {
                                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                                    } catch (InterruptedException e) {
                                        if (!interrupted) {
                                            service.shutdownNow();
                                            interrupted = true;
                                        }
                                    }
                                }
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                }
                // The handlers are removed before the fields are nulled, so the messenger stops
                // routing calls and stream events to this instance.
                MethodChannel channel = this.channel;
                if (channel != null) {
                    channel.setMethodCallHandler(null);
                }
                this.channel = null;
                // This cast holds only because attach stored an EventChannel in payload for this
                // variant.
                EventChannel eventChannel = (EventChannel) this.payload;
                if (eventChannel != null) {
                    eventChannel.setStreamHandler(null);
                }
                this.payload = null;
                return;
            }
            // Once payload is null, a shortcut call that still reaches this instance answers
            // no_context.
            case 1: {
                MethodChannel channel = this.channel;
                if (channel != null) {
                    channel.setMethodCallHandler(null);
                }
                this.channel = null;
                this.payload = null;
                return;
            }
            // Once payload is null, hasMedia answers false and readImage answers null.
            case 0: {
                MethodChannel channel = this.channel;
                if (channel != null) {
                    channel.setMethodCallHandler(null);
                }
                this.channel = null;
                this.payload = null;
                return;
            }
        }
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (variant) {
            default: {
                String method = methodCall.method;
                Object arguments = methodCall.arguments;
                // Arguments that are not a Map are treated as absent, and each branch then reports
                // which argument it could not find.
                Map map = (arguments instanceof Map ? (Map) arguments : null);
                // Starts as NotImplemented so that an unknown method name, or a matching hash
                // whose equals check fails, falls through to result.notImplemented().
                Object effectLookup = NotImplemented.INSTANCE;
                // Each case confirms the name with equals because different strings can share a
                // hash code.
                switch (method.hashCode()) {
                    case 175313043: {
                        if (!method.equals("setEffect")) break;
                        // Validation stops at the first bad value, checked in the order arguments,
                        // trackId, effect, generation. Each failure names the offending key
                        // together with the expected type.
                        if (map == null) {
                            effectLookup = InvalidArguments.of("arguments", "missing");
                        } else {
                            Object trackIdValue = map.get("trackId");
                            String trackId = (trackIdValue instanceof String ? (String) trackIdValue : null);
                            if (trackId == null) {
                                effectLookup = InvalidArguments.of("trackId", "expected String");
                            } else {
                                Object effectValue = map.get("effect");
                                String effectKey = (effectValue instanceof String ? (String) effectValue : null);
                                if (effectKey == null) {
                                    effectLookup = InvalidArguments.of("effect", "expected String");
                                } else {
                                    // Find the effect whose key matches the requested one
                                    Iterator entries = CameraEffect.$ENTRIES.iterator();
                                    Object match;
                                    // Scans every CameraEffect entry in order. The loop ends with
                                    // match set to null when no entry's key equals effectKey.
                                    do {
                                        if (!entries.hasNext()) {
                                            match = null;
                                            break;
                                        }
                                        match = entries.next();
                                    } while (!((CameraEffect) match).key.equals(effectKey));
                                    CameraEffect effect = (CameraEffect) match;
                                    // NONE is rejected along with unknown keys, so setEffect can
                                    // only select an actual effect. Removing an effect is left to
                                    // the clear method.
                                    if (effect != null && effect != CameraEffect.NONE) {
                                        Object generationValue = map.get("generation");
                                        // Only a boxed Integer is accepted. A generation that
                                        // arrives from the codec as a Long, such as a value
                                        // outside the 32-bit range, fails with expected Int.
                                        Integer generation = (generationValue instanceof Integer ? (Integer) generationValue : null);
                                        if (generation != null) {
                                            effectLookup = new EffectRequest(new SetEffectCommand(trackId, effect, generation));
                                        } else {
                                            effectLookup = InvalidArguments.of("generation", "expected Int");
                                        }
                                    } else {
                                        effectLookup = InvalidArguments.of("effect", "expected blur or dim");
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 94746189: {
                        if (!method.equals("clear")) break;
                        // clear accepts missing arguments by reading generation as null. That case
                        // yields the generation error rather than an arguments error.
                        Object generationValue = (map != null ? map.get("generation") : null);
                        Integer generation = (generationValue instanceof Integer ? (Integer) generationValue : null);
                        if (generation != null) {
                            effectLookup = new EffectRequest(new ClearCommand(generation));
                        } else {
                            effectLookup = InvalidArguments.of("generation", "expected Int");
                        }
                        break;
                    }
                    case -733902135: {
                        if (!method.equals("available")) break;
                        // available takes no arguments, so any arguments sent with it are ignored.
                        effectLookup = new EffectRequest(AvailableEffects.INSTANCE);
                        break;
                    }
                }
                // The three lookup outcomes map to a notImplemented reply, an error reply carrying
                // the failure's code and message, or a request handed to the store below.
                if (effectLookup instanceof NotImplemented) {
                    result.notImplemented();
                    return;
                }
                if (effectLookup instanceof InvalidResult) {
                    EffectsFailure failure = ((InvalidResult) effectLookup).failure;
                    result.error(failure.code, failure.message, null);
                    return;
                }
                if (!(effectLookup instanceof EffectRequest)) {
                    throw new NoWhenBranchMatchedException();
                }
                effectstore.EffectStore store = CameraEffectsHolder.store;
                EffectCommand command = ((EffectRequest) effectLookup).request;
                // The reply handler holds both this plugin and the Dart result, so the store can
                // answer the call after this method returns.
                PigeonReplyHandler reply = new PigeonReplyHandler(this, result);
                ReentrantLock lock = store.lock;
                // available is not submitted like the other commands. It is posted directly onto
                // the store's queue as a ProbeValue that carries the reply.
                if (command instanceof AvailableEffects) {
                    lock.lock();
                    lock.unlock();
                    store.queue.post(new ProbeValue(2, reply));
                } else if (command instanceof SetEffectCommand) {
                    SetEffectCommand setEffect = (SetEffectCommand) command;
                    // The command's fields are copied into a SetEffectRequest, so the store
                    // receives trackId, effect and generation together with the reply.
                    store.submit(new SetEffectRequest(setEffect.trackId, setEffect.effect, setEffect.generation), reply);
                } else {
                    if (!(command instanceof ClearCommand)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // clear carries only the generation, and the store receives it with the same
                    // kind of reply handler.
                    store.submit(new ClearRequest(((ClearCommand) command).generation), reply);
                }
                return;
            }
            case 1: {
                String method = methodCall.method;
                // Only donate and clear are handled. The donate path follows after this if, and
                // every other name answers notImplemented.
                if (!Intrinsics.areEqual(method, "donate")) {
                    if (Intrinsics.areEqual(method, "clear")) {
                        Context context = (Context) this.payload;
                        if (context == null) {
                            result.error("no_context", "plugin is detached", null);
                        } else {
                            int sdk = Build.VERSION.SDK_INT;
                            Iterable shortcuts;
                            // From API 30, pinned shortcuts are queried with FLAG_MATCH_PINNED. On
                            // API 25 to 29 getPinnedShortcuts is used instead. Below 25 there are
                            // none, so the id list stays empty.
                            if (sdk >= 30) {
                                shortcuts = ShortcutInfoCompat.fromShortcuts(context, context.getSystemService(ShortcutManager.class).getShortcuts(ShortcutManager.FLAG_MATCH_PINNED));
                            } else if (sdk >= 25) {
                                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                                ArrayList pinned = new ArrayList<>();
                                pinned.addAll(shortcutManager.getPinnedShortcuts());
                                shortcuts = ShortcutInfoCompat.fromShortcuts(context, pinned);
                            } else {
                                shortcuts = Collections.EMPTY_LIST;
                            }
                            // The pinned ids are collected so they can be disabled below. Pinned
                            // shortcuts survive removeAllDynamicShortcuts, so disabling is the
                            // step that takes them out of use.
                            ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
                            for (ShortcutInfoCompat shortcut : (Iterable<ShortcutInfoCompat>) shortcuts) {
                                ids.add(shortcut.mId);
                            }
                            int sdkAfter = Build.VERSION.SDK_INT;
                            // Dynamic shortcuts exist only from API 25. On older platforms only
                            // the ShortcutManagerCompat steps run.
                            if (sdkAfter >= 25) {
                                context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                            }
                            ShortcutManagerCompat.getShortcutInfoSaverInstance(context);
                            Iterator iterator = ((ArrayList) ShortcutManagerCompat.getShortcutInfoListeners(context)).iterator();
                            if (iterator.hasNext()) {
                                iterator.next();
                                throw new ClassCastException();
                            }
                            // With no pinned shortcuts the disable step is skipped, and the call
                            // still succeeds.
                            if (!ids.isEmpty()) {
                                if (sdkAfter >= 25) {
                                    context.getSystemService(ShortcutManager.class).disableShortcuts(ids);
                                }
                                ShortcutManagerCompat.getShortcutInfoSaverInstance(context);
                                Iterator iterator1 = ((ArrayList) ShortcutManagerCompat.getShortcutInfoListeners(context)).iterator();
                                if (iterator1.hasNext()) {
                                    iterator1.next();
                                    throw new ClassCastException();
                                }
                            }
                            // clear answers null once its steps have run, including when there was
                            // nothing to remove.
                            result.success(null);
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
                Context context = (Context) this.payload;
                if (context == null) {
                    result.error("no_context", "plugin is detached", null);
                    return;
                }
                // category and targets are both required and are checked in that order. Each
                // missing value answers bad_args naming that value, and nothing is published.
                String category = methodCall.argument("category");
                if (category == null) {
                    result.error("bad_args", "category is required", null);
                    return;
                }
                // Each element of targets is later cast to Map, so a list holding entries that are
                // not maps throws ClassCastException out of this call.
                List targets = methodCall.argument("targets");
                if (targets == null) {
                    result.error("bad_args", "targets is required", null);
                    return;
                }
                // Every shortcut opens the app's launch intent. When the package has none, a bare
                // MAIN action aimed at this package is used instead.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent == null) {
                    launchIntent = new Intent("android.intent.action.MAIN").setPackage(context.getPackageName());
                }
                // Keep only as many targets as the launcher accepts
                Iterable limited = CollectionsKt.take(targets, Build.VERSION.SDK_INT >= 25
                        ? context.getSystemService(ShortcutManager.class).getMaxShortcutCountPerActivity() : 5);
                // From API 25 the cap comes from the ShortcutManager, and below that it is fixed
                // at 5. With a cap of 5 and seven targets, the last two are dropped before any of
                // them is checked.
                ArrayList shortcuts = new ArrayList<>();
                // rank counts every target taken, including targets skipped for a missing id or
                // label, so ranks can have gaps. For targets A, invalid, C, the shortcuts get
                // ranks 0 and 2.
                int rank = 0;
                for (Object target : limited) {
                    int nextRank = rank + 1;
                    // rank turns negative only after wrapping past Integer.MAX_VALUE. That case is
                    // reported as an index overflow.
                    if (rank < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    Map map = (Map) target;
                    Object idValue = map.get("id");
                    String id = (idValue instanceof String ? (String) idValue : null);
                    ShortcutInfoCompat shortcut = null;
                    // A target without a String id, or without a String label, is skipped silently
                    // rather than failing the call.
                    if (id != null) {
                        Object labelValue = map.get("label");
                        String label = (labelValue instanceof String ? (String) labelValue : null);
                        if (label != null) {
                            // Each shortcut carries one Person whose name is the label and whose
                            // key is the shortcut id. The person has no icon or uri and is neither
                            // a bot nor important.
                            androidx.core.app.Person[] persons = new androidx.core.app.Person[1];
                            androidx.core.app.Person person = new androidx.core.app.Person();
                            person.mName = label;
                            person.mIcon = null;
                            person.mUri = null;
                            person.mKey = id;
                            person.mIsBot = false;
                            person.mIsImportant = false;
                            persons[0] = person;
                            // The short and long labels are both set to the label. The shortcut is
                            // long-lived, belongs only to the requested category, and uses its id
                            // as the locus id.
                            shortcut = new ShortcutInfoCompat();
                            shortcut.mContext = context;
                            shortcut.mId = id;
                            shortcut.mLabel = label;
                            shortcut.mLongLabel = label;
                            shortcut.mIntents = new Intent[]{launchIntent};
                            shortcut.mRank = rank;
                            shortcut.mIsLongLived = true;
                            Set set = Collections.singleton(category);
                            androidx.collection.ArraySet categories = new androidx.collection.ArraySet(0);
                            categories.addAll(set);
                            shortcut.mCategories = categories;
                            shortcut.mPersons = persons;
                            shortcut.mLocusId = new LocusIdCompat(id);
                            Object iconPathValue = map.get("iconPath");
                            String iconPath = (iconPathValue instanceof String ? (String) iconPathValue : null);
                            IconCompat icon = null;
                            // The icon is optional. A missing path, a path that is not a regular
                            // file, or an image that cannot be decoded leaves the shortcut without
                            // an icon.
                            if (iconPath != null && new File(iconPath).isFile()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                                if (bitmap != null) {
                                    try {
                                        // Crop the centre square of the image
                                        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                                        // For a 300x200 image, min is 200. The source rect runs
                                        // from x 50 to 250 and y 0 to 200, and it is drawn onto a
                                        // 200x200 bitmap. An image with zero width or height gets
                                        // no icon.
                                        if (min > 0) {
                                            Bitmap square = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                                            new Canvas(square).drawBitmap(bitmap,
                                                    new Rect((bitmap.getWidth() - min) / 2,
                                                            (bitmap.getHeight() - min) / 2,
                                                            (bitmap.getWidth() - min) / 2 + min,
                                                            (bitmap.getHeight() - min) / 2 + min),
                                                    new Rect(0, 0, min, min), null);
                                            icon = new IconCompat(5);
                                            icon.mObj1 = square;
                                        }
                                    } finally {
                                        // The decoded bitmap is recycled whether or not cropping
                                        // succeeded. Only the separate square copy is kept.
                                        bitmap.recycle();
                                    }
                                }
                            }
                            if (icon != null) {
                                shortcut.mIcon = icon;
                            }
                            // The label is already non-null and exactly one intent is set, so in
                            // practice only an empty label string reaches this throw. It escapes
                            // the call instead of skipping that target.
                            if (TextUtils.isEmpty(shortcut.mLabel)) {
                                throw new IllegalArgumentException("Shortcut must have a non-empty label");
                            }
                            Intent[] intents = shortcut.mIntents;
                            if (intents == null || intents.length == 0) {
                                throw new IllegalArgumentException("Shortcut must have an intent");
                            }
                        }
                    }
                    if (shortcut != null) {
                        shortcuts.add(shortcut);
                    }
                    rank = nextRank;
                }
                // The built list is filtered through ShortcutManagerCompat before each entry is
                // converted to a platform ShortcutInfo for publishing.
                List built = ShortcutManagerCompat.removeShortcutsExcludedFromSurface(shortcuts);
                publish: {
                    // Below API 25 nothing is published to the platform. Only the compat steps and
                    // the reply run.
                    if (Build.VERSION.SDK_INT >= 25) {
                        ArrayList toPublish = (ArrayList) built;
                        ArrayList<ShortcutInfo> infos = new ArrayList<>(toPublish.size());
                        int size = toPublish.size();
                        int index = 0;
                        while (index < size) {
                            Object item = toPublish.get(index);
                            index++;
                            ShortcutInfoCompat shortcut = (ShortcutInfoCompat) item;
                            // Each compat shortcut is rebuilt as a platform ShortcutInfo. Fields
                            // left null while building, such as the activity and the extras, are
                            // simply not set.
                            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(shortcut.mContext, shortcut.mId).setShortLabel(shortcut.mLabel)
                                    .setIntents(shortcut.mIntents);
                            IconCompat icon = shortcut.mIcon;
                            if (icon != null) {
                                builder.setIcon(icon.toIcon(shortcut.mContext));
                            }
                            if (!TextUtils.isEmpty(shortcut.mLongLabel)) {
                                builder.setLongLabel(shortcut.mLongLabel);
                            }
                            // shortcut.mDisabledMessage is never set while building above, so this branch stays
                            // idle for shortcuts built here.
                            if (!TextUtils.isEmpty(shortcut.mDisabledMessage)) {
                                builder.setDisabledMessage(shortcut.mDisabledMessage);
                            }
                            ComponentName activity = shortcut.mActivity;
                            if (activity != null) {
                                builder.setActivity(activity);
                            }
                            Set categories = shortcut.mCategories;
                            if (categories != null) {
                                builder.setCategories(categories);
                            }
                            builder.setRank(shortcut.mRank);
                            PersistableBundle extras = shortcut.mExtras;
                            if (extras != null) {
                                builder.setExtras(extras);
                            }
                            // From API 29, persons, locus id and the long-lived flag are set
                            // through builder methods. The else branch handles API 25 to 28.
                            if (Build.VERSION.SDK_INT >= 29) {
                                androidx.core.app.Person[] persons = shortcut.mPersons;
                                if (persons != null && persons.length > 0) {
                                    int length = persons.length;
                                    Person[] platformPersons = new Person[length];
                                    for (int p = 0; p < length; p++) {
                                        androidx.core.app.Person person = shortcut.mPersons[p];
                                        // Each androidx Person is converted to the platform Person
                                        // type, keeping the array order.
                                        platformPersons[p] = person.toAndroidPerson();
                                    }
                                    builder.setPersons(platformPersons);
                                }
                                LocusIdCompat locusId = shortcut.mLocusId;
                                if (locusId != null) {
                                    builder.setLocusId(locusId.mWrapped);
                                }
                                builder.setLongLived(shortcut.mIsLongLived);
                            } else {
                                // Older platforms carry persons, locus id and long-lived flag in the extras
                                if (shortcut.mExtras == null) {
                                    shortcut.mExtras = new PersistableBundle();
                                }
                                androidx.core.app.Person[] persons = shortcut.mPersons;
                                if (persons != null && persons.length > 0) {
                                    // The persons are stored under keys numbered from 1, together
                                    // with a count. One person gives extraPersonCount 1 and the
                                    // key extraPerson_1.
                                    shortcut.mExtras.putInt("extraPersonCount", persons.length);
                                    for (int p = 0; p < shortcut.mPersons.length; p++) {
                                        PersistableBundle bundle = shortcut.mExtras;
                                        String key = "extraPerson_" + (p + 1);
                                        androidx.core.app.Person person = shortcut.mPersons[p];
                                        bundle.putPersistableBundle(key, person.toPersistableBundle());
                                    }
                                }
                                LocusIdCompat locusId = shortcut.mLocusId;
                                if (locusId != null) {
                                    shortcut.mExtras.putString("extraLocusId", locusId.mId);
                                }
                                // The flag is written for every shortcut, including when it is
                                // false.
                                shortcut.mExtras.putBoolean("extraLongLived", shortcut.mIsLongLived);
                                builder.setExtras(shortcut.mExtras);
                            }
                            // From API 33, exclusion is reset to no surfaces, so the shortcut is
                            // hidden from none of them.
                            if (Build.VERSION.SDK_INT >= 33) {
                                builder.setExcludedFromSurfaces(0);
                            }
                            infos.add(builder.build());
                        }
                        // When publishing returns false, the block is left early and the
                        // ShortcutManagerCompat steps below it are skipped. The shortcuts are still
                        // enabled afterwards.
                        if (!context.getSystemService(ShortcutManager.class).setDynamicShortcuts(infos)) {
                            break publish;
                        }
                    }
                    ShortcutManagerCompat.getShortcutInfoSaverInstance(context);
                    ShortcutManagerCompat.getShortcutInfoSaverInstance(context);
                    Iterator iterator = ((ArrayList) ShortcutManagerCompat.getShortcutInfoListeners(context)).iterator();
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw new ClassCastException();
                    }
                }
                // The enable step runs whether or not publishing succeeded. It works from the full
                // shortcuts list filtered again, not from whatever the platform accepted.
                List enabled = ShortcutManagerCompat.removeShortcutsExcludedFromSurface(shortcuts);
                if (Build.VERSION.SDK_INT >= 25) {
                    // The capacity is taken from the unfiltered list. It only presizes the list
                    // and does not limit how many ids it holds.
                    ArrayList<String> ids = new ArrayList<>(shortcuts.size());
                    ArrayList toEnable = (ArrayList) enabled;
                    int size = toEnable.size();
                    int index = 0;
                    while (index < size) {
                        Object item = toEnable.get(index);
                        index++;
                        ids.add(((ShortcutInfoCompat) item).mId);
                    }
                    // Enabling covers ids that an earlier clear disabled, so donating the same id
                    // again makes that shortcut usable again.
                    context.getSystemService(ShortcutManager.class).enableShortcuts(ids);
                }
                ShortcutManagerCompat.getShortcutInfoSaverInstance(context);
                Iterator iterator = ((ArrayList) ShortcutManagerCompat.getShortcutInfoListeners(context)).iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    throw new ClassCastException();
                }
                // donate answers null on success. Failures inside the build loop throw rather than
                // reply with an error.
                result.success(null);
                return;
            }
            case 0: {
                String method = methodCall.method;
                // Only readImage and hasMedia are handled. readImage is the path after this if,
                // and every other name answers notImplemented.
                if (!Intrinsics.areEqual(method, "readImage")) {
                    if (Intrinsics.areEqual(method, "hasMedia")) {
                        // hasMedia never replies with an error. A detached plugin, a missing
                        // clipboard service or an empty clipboard all answer false.
                        Context context = (Context) this.payload;
                        if (context == null) {
                            result.success(Boolean.FALSE);
                        } else {
                            Object systemService = context.getSystemService("clipboard");
                            ClipboardManager manager = (systemService instanceof ClipboardManager
                                    ? (ClipboardManager) systemService : null);
                            if (manager == null) {
                                result.success(Boolean.FALSE);
                            } else {
                                ClipDescription description = manager.getPrimaryClipDescription();
                                if (description == null) {
                                    result.success(Boolean.FALSE);
                                } else {
                                    // Answers true when the clip advertises any image type or a
                                    // URI list. Only the description is checked, not the items
                                    // themselves.
                                    result.success(description.hasMimeType("image/*")
                                            || description.hasMimeType("text/uri-list"));
                                }
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
                // Each failure in readImage answers null instead of an error, so the Dart side
                // sees the same result as an empty clipboard.
                Context context = (Context) this.payload;
                if (context == null) {
                    result.success(null);
                    return;
                }
                Object systemService = context.getSystemService("clipboard");
                ClipboardManager manager = (systemService instanceof ClipboardManager
                        ? (ClipboardManager) systemService : null);
                if (manager == null) {
                    result.success(null);
                    return;
                }
                ClipData primaryClip = manager.getPrimaryClip();
                if (primaryClip == null || primaryClip.getItemCount() == 0) {
                    result.success(null);
                    return;
                }
                // Only the first item is read, and only through its URI. A text-only clip has no
                // URI and answers null.
                Uri uri = primaryClip.getItemAt(0).getUri();
                if (uri == null) {
                    result.success(null);
                    return;
                }
                InputStream stream;
                try {
                    // The content resolver opens the URI. A missing provider or a permission
                    // denial is caught here and answers null.
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (Exception e) {
                    result.success(null);
                    return;
                }
                // Any failure while reading answers with null; a failure closing after the reply
                // is dropped, so the call is answered once.
                try {
                    try {
                        if (stream == null) {
                            result.success(null);
                        } else {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            // The whole stream is copied into memory in 8192-byte chunks and sent
                            // as one byte array.
                            ByteStreamsKt.copyTo(stream, output, 8192);
                            result.success(output.toByteArray());
                        }
                    } catch (Throwable e) {
                        // On a read failure the stream is closed with that failure kept as the
                        // primary exception. It is then rethrown to the outer catch, which answers
                        // null.
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    if (stream == null) {
                        CloseableKt.closeFinally(stream, null);
                    } else {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Exception e) {
                    result.success(null);
                }
                return;
            }
        }
    }

    /**
     * The sink is cleared under the store lock. The store holds no sink again until the next
     * onListen.
     */
    @Override
    public void onCancel(Object arguments) {
        ReentrantLock lock = CameraEffectsHolder.store.lock;
        lock.lock();
        CameraEffectsHolder.store.updates.sink = null;
        lock.unlock();
    }

    /**
     * The current status is read under the lock and sent at once as a map with the phase label,
     * the effect key and the generation, so a new listener starts from the present state. The sink
     * is registered afterwards under the lock again.
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        effectstore.EffectStore store = CameraEffectsHolder.store;
        ReentrantLock lock = store.lock;
        lock.lock();
        CameraEffectStatus status;
        try {
            status = store.status;
        } finally {
            lock.unlock();
        }
        String phase = status.phase.label;
        Pair phaseEntry = new Pair("phase", phase);
        String effect = status.effect.key;
        Pair effectEntry = new Pair("effect", effect);
        Integer generation = status.generation;
        // This first event goes directly to the sink, before the sink is handed to the store.
        eventSink.success(MapsKt.mapOf(phaseEntry, effectEntry, new Pair("generation", generation)));
        lock.lock();
        store.updates.sink = eventSink;
        lock.unlock();
    }

}
