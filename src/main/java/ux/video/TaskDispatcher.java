/*
 * Bundles many small deferred actions into one Runnable type: the kind chosen at construction
 * selects the branch of run(), and first and second carry that branch's two operands, cast to
 * whatever that branch expects. Instances are posted to handlers or executors; for example,
 * VideoExportPlugin.sendEvent posts kind 0 to the main looper so events reach the EventSink on the
 * main thread. Some branches chain into others: kinds 8 and 10 finish a capture on the main thread
 * and then hand kind 13 or kind 12 to the request's executor. A kind whose operands have the wrong
 * types fails with ClassCastException only when run() executes, not when the instance is built.
 */
package ux.video;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import androidx.camera.core.Logger;
import androidx.camera.core.ImageCaptureException;
import androidx.core.util.Preconditions;
import androidx.camera.core.impl.utils.Threads;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.source.ReleasableSource;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import method.ImageSavedCallback;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.EventChannel.EventSink;

import camera.plugin.PigeonReplyHandler;

import androidx.camera.core.impl.LiveDataObservable;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import session.Session;

import androidx.camera.core.ImageCapture.OutputFileResults;
import capture.Dispatcher;
import androidx.camera.core.ImageProxy;
import capture.Payload;
import capture.Request;

import imaging.CaptureHandler;
import imaging.CaptureState;
import imaging.CompletionTask;
import androidx.camera.core.imagecapture.TakePictureManager;
import androidx.camera.core.imagecapture.TakePictureRequest;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.futures.Futures.CallbackListener;
import androidx.camera.core.impl.LiveDataObservable.LiveDataObserverAdapter;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.core.util.Consumer;
import deferred.ValueHolder;
import results.ResultExtensions;

/** kind 값에 따라 두 인자로 정해진 작업 하나를 실행하는 Runnable. */
public final class TaskDispatcher implements Runnable {

  /**
   * Selects the branch in run(); values 0 through 17 each have a case, and any other value falls
   * to the default branch, which notifies a LiveData observer adapter.
   */
  public final int kind;

  /**
   * Usually the object whose state the branch acts on; its runtime type must match the cast in
   * that kind's case.
   */
  public final Object first;

  /**
   * Payload for the branch. Kind 1 accepts a null surface and kind 4 a null second source, while
   * kinds 3, 5, 13 and the default branch reject or dereference null here.
   */
  public final Object second;

  /**
   * Stores the operands unchecked; casts and null checks happen only inside run().
   */
  public TaskDispatcher(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override // java.lang.Runnable
  public final void run() {
    // Every case ends by returning or throwing, so no branch falls through into the next.
    switch (this.kind) {
      case 0:
        VideoExportPlugin videoExportPlugin = (VideoExportPlugin) this.first;
        // The sink is read when the task runs, not when it was posted, so an event queued before
        // onCancel is dropped if the stream was cancelled in between.
        EventSink eventSink = videoExportPlugin.eventSink;
        if (eventSink != null) {
          eventSink.success(this.second);
        }
        return;
      case 1:
        VideoPlayer videoPlayer = (VideoPlayer) this.first;
        Surface surface = (Surface) this.second;
        boolean disposed = videoPlayer.disposed;
        int handle = videoPlayer.handle;
        // A surface arriving after disposal is only logged, so the released player is never
        // touched.
        if (disposed) {
          Log.i("UxVideoPlayer", "h" + handle + " setVideoSurface skipped (disposed)");
        } else {
          Log.i("UxVideoPlayer", "h" + handle + " setVideoSurface=" + surface);
          ExoPlayerImpl exoPlayer = videoPlayer.exoPlayer;
          exoPlayer.verifyApplicationThread();
          exoPlayer.setVideoOutputInternal(surface);
          // A null surface reports a size of 0 by 0 because output is cleared; a non-null surface
          // reports -1 by -1, since its dimensions are not measured here.
          int surfaceSize = surface == null ? 0 : -1;
          exoPlayer.maybeNotifySurfaceSizeChanged(surfaceSize, surfaceSize);
        }
        return;
      case 2:
        VideoPlayerPlugin videoPlayerPlugin = (VideoPlayerPlugin) this.first;
        Map map = (Map) this.second;
        // Same delivery rule as kind 0, for the video player plugin's event stream.
        EventSink eventSink2 = videoPlayerPlugin.eventSink;
        if (eventSink2 != null) {
          eventSink2.success(map);
        }
        return;
      case 3:
        Session trackedSession = (Session) this.first;
        Consumer consumer = (Consumer) this.second;
        // getClass() works as a null check: a null first throws NullPointerException before the
        // consumer sees it.
        trackedSession.getClass();
        consumer.accept(trackedSession);
        return;
      case 4:
        ReleasableSource mediaSource = (ReleasableSource) this.first;
        ReleasableSource mediaSource2 = (ReleasableSource) this.second;
        // The first source must be non-null and is always released; the second is optional.
        mediaSource.release();
        if (mediaSource2 != null) {
          mediaSource2.release();
        }
        return;
      case 5:
        Request request = (Request) this.first;
        Consumer consumer2 = (Consumer) this.second;
        // Same null guard as kind 3: a null request throws NullPointerException before the
        // consumer runs.
        request.getClass();
        consumer2.accept(request);
        return;
      case 6:
        ((Dispatcher) this.first).dispatch((Payload) this.second);
        return;
      case 7:
        CaptureHandler captureHandler = (CaptureHandler) this.first;
        CaptureState captureState = captureHandler.state;
        ImageProxy imageProxy = (ImageProxy) this.second;
        // Kinds 7 to 10 must run on the main thread; checkMainThread throws otherwise, so these
        // instances have to be posted to the main looper.
        Threads.checkMainThread();
        boolean aborted = captureState.aborted;
        if (aborted) {
          // An aborted capture still holds the image, so it is closed here to free its buffer; a
          // failure from close is rethrown unwrapped.
          try {
            imageProxy.close();
          } catch (Exception e) {
            throw sneakyThrow(e);
          }
        } else {
          // Enforces call order: the capture future must already be done before the final result
          // is processed, otherwise IllegalStateException is thrown.
          Preconditions.checkState(
              captureState.capture.future.isDone(),
              "onImageCaptured() must be called before onFinalResult()");
          // The state is marked complete on the main thread before the result is handed to the
          // request's executor.
          captureState.markComplete();
          TakePictureRequest pictureRequest = captureState.request;
          pictureRequest.executor.execute(new CompletionTask(pictureRequest, imageProxy, 0));
        }
        return;
      case 8:
        CaptureHandler captureHandler2 = (CaptureHandler) this.first;
        CaptureState captureState2 = captureHandler2.state;
        OutputFileResults fileResults = (OutputFileResults) this.second;
        Threads.checkMainThread();
        boolean aborted2 = captureState2.aborted;
        // Aborted captures return without replying; the saved file result is simply ignored.
        if (aborted2) {
          return;
        }
        Preconditions.checkState(
            captureState2.capture.future.isDone(),
            "onImageCaptured() must be called before onFinalResult()");
        captureState2.markComplete();
        TakePictureRequest pictureRequest2 = captureState2.request;
        // Continues as kind 13 on the request's executor, not on the main thread.
        pictureRequest2.executor.execute(new TaskDispatcher(13, pictureRequest2, fileResults));
        return;
      case 9:
        CaptureHandler captureHandler3 = (CaptureHandler) this.first;
        CaptureState captureState3 = captureHandler3.state;
        // The bitmap path checks only the abort flag; it neither checks the capture future nor
        // marks completion before handing off.
        Bitmap bitmap = (Bitmap) this.second;
        Threads.checkMainThread();
        boolean aborted3 = captureState3.aborted;
        if (aborted3) {
          return;
        }
        TakePictureRequest pictureRequest3 = captureState3.request;
        pictureRequest3.executor.execute(new CompletionTask(pictureRequest3, bitmap, 1));
        return;
      case 10:
        CaptureHandler captureHandler4 = (CaptureHandler) this.first;
        CaptureState captureState4 = captureHandler4.state;
        ImageCaptureException captureError = (ImageCaptureException) this.second;
        Threads.checkMainThread();
        boolean aborted4 = captureState4.aborted;
        if (aborted4) {
          return;
        }
        Preconditions.checkState(
            captureState4.capture.future.isDone(),
            "onImageCaptured() must be called before onFinalResult()");
        captureState4.markComplete();
        Threads.checkMainThread();
        TakePictureRequest pictureRequest4 = captureState4.request;
        // Continues as kind 12 on the request's executor.
        pictureRequest4.executor.execute(new TaskDispatcher(12, pictureRequest4, captureError));
        return;
      case 11:
        ((TakePictureManager) this.first)
            .pending.remove((CaptureState) this.second);
        return;
      case 12:
        TakePictureRequest pictureRequest5 = (TakePictureRequest) this.first;
        ImageCaptureException failedCapture = (ImageCaptureException) this.second;
        ImageSavedCallback savedCallback = pictureRequest5.callback;
        // Without a callback nothing can reply, so this throws IllegalStateException on the
        // executor thread instead.
        if (savedCallback == null) {
          throw new IllegalStateException("One and only one callback is allowed.");
        }
        PigeonReplyHandler pigeonReplyHandler = (PigeonReplyHandler) savedCallback.replyHandler;
        // The capture error is wrapped as a Kotlin failure value and then unwrapped by
        // exceptionOrNull; a non-null error answers the Flutter call with code take_picture_failed
        // and the error's localized message.
        Object outcome = ResultKt.createFailure(failedCapture);
        MethodChannel.Result methodResult = pigeonReplyHandler.reply;
        Throwable error = ResultExtensions.exceptionOrNull(outcome);
        if (error == null) {
          methodResult.success(
              MapsKt.mapOf(new Pair("path", (String) outcome)));
        } else {
          methodResult.error("take_picture_failed", error.getLocalizedMessage(), null);
        }
        return;
      case 13:
        TakePictureRequest pictureRequest6 = (TakePictureRequest) this.first;
        OutputFileResults fileResults2 = (OutputFileResults) this.second;
        ImageSavedCallback savedCallback2 = pictureRequest6.callback;
        // Both the callback and the file results must be non-null; requireNonNull throws
        // NullPointerException before any reply is sent.
        Objects.requireNonNull(savedCallback2);
        Objects.requireNonNull(fileResults2);
        PigeonReplyHandler pigeonReplyHandler2 = (PigeonReplyHandler) savedCallback2.replyHandler;
        // The reported path comes from the callback's File argument; fileResults is only
        // null-checked.
        String absolutePath = savedCallback2.outputFile.getAbsolutePath();
        MethodChannel.Result replyResult = pigeonReplyHandler2.reply;
        Throwable error2 = ResultExtensions.exceptionOrNull(absolutePath);
        // On success the Flutter call receives a one-entry map holding the saved file's absolute
        // path under "path".
        if (error2 == null) {
          replyResult.success(MapsKt.mapOf(new Pair("path", absolutePath)));
        } else {
          replyResult.error("take_picture_failed", error2.getLocalizedMessage(), null);
        }
        return;
      case 14:
        // Kind 14 passes a finished future's value to a FutureCallback, routing execution or
        // interruption errors to onFailure.
        CallbackListener callbackListener = (CallbackListener) this.first;
        FutureCallback futureCallback = (FutureCallback) this.second;
        try {
          // 값 조회가 선언하는 checked 예외를 받기 위한 자리.
          if (false) {
            throw (ExecutionException) null;
          }
          if (false) {
            throw (InterruptedException) null;
          }
          // onSuccess is skipped if either catch runs, and those errors go to onFailure unchanged.
          futureCallback.onSuccess(callbackListener.future.value);
        } catch (ExecutionException e) {
          futureCallback.onFailure(e);
        } catch (InterruptedException e) {
          futureCallback.onFailure(e);
        }
        return;
      case 15:
        DeferrableSurface deferrableSurface = (DeferrableSurface) this.first;
        String stackTrace = (String) this.second;
        try {
          // get() blocks the running thread until the surface's termination future completes; on
          // normal completion the shared in-use counter is decremented and both counters are
          // logged.
          deferrableSurface.terminationFuture.get();
          deferrableSurface.logCounts(
              DeferrableSurface.usedCount.decrementAndGet(),
              DeferrableSurface.totalCount.get(),
              "Surface terminated");
          return;
        } catch (Exception e) {
          // The second operand is a stack trace string captured elsewhere, logged here to show
          // where the surface came from.
          Logger.e(
              "DeferrableSurface",
              "Unexpected surface termination for "
                  + deferrableSurface
                  + "\nStack Trace:\n"
                  + stackTrace);
          // closed and useCount are read under the surface's lock so the message reports a
          // consistent pair; the throw inside the catch means this case never falls through to
          // kind 16.
          synchronized (deferrableSurface.lock) {
            Object[] formatArgs = new Object[3];
            formatArgs[0] = deferrableSurface;
            formatArgs[1] = deferrableSurface.closed;
            formatArgs[2] = Integer.valueOf(deferrableSurface.useCount);
            throw new IllegalArgumentException(
                String.format(
                    "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                    formatArgs),
                e);
          }
        }
      case 16:
        ((LiveDataObservable) this.first).liveData
            .removeObserver(
                (LiveDataObserverAdapter)
                    this.second);
        return;
      case 17:
        LiveDataObservable liveDataObservable = (LiveDataObservable) this.first;
        Completer callbackCompleter = (Completer) this.second;
        ValueHolder valueHolder =
            (ValueHolder) liveDataObservable.liveData.getValue();
        // A missing holder means the observable has never been given a value, so the completer
        // fails instead of completing with null.
        if (valueHolder == null) {
          callbackCompleter.setException(
              new IllegalStateException("Observable has not yet been initialized with a value."));
        } else {
          callbackCompleter.set(valueHolder.value);
        }
        return;
      default:
        LiveDataObserverAdapter observer = (LiveDataObserverAdapter) this.first;
        ValueHolder valueHolder2 = (ValueHolder) this.second;
        // Only an active adapter forwards the value, so a notification queued before the observer
        // was deactivated is dropped.
        if (observer.active.get()) {
          // A null holder throws NullPointerException here rather than inside the delegate.
          valueHolder2.getClass();
          observer.delegate.onChanged(valueHolder2.value);
        }
        return;
    }
  }

  // checked 예외를 감싸지 않고 그대로 다시 던진다.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original exception, checked or not, propagates
    // unchanged; the RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
