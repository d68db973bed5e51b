/*
 * Exports a local video through a Media3 Transformer under a numbered session, driven by a method
 * channel and reporting through an event channel. start validates its arguments and replies
 * success at once, then builds a clipped MediaItem, optionally attaches overlay and MatrixEffect
 * effects, registers an ExportSession in sessions, starts the Transformer and schedules a
 * ProgressPoller on the main handler. Completion and failure are handled by ExportListener, while
 * cancel and engine detach remove sessions directly; each of these paths unschedules the session's
 * poller. Every event goes through sendEvent, which posts it to the main thread.
 */
package ux.video;

import androidx.media3.common.util.Assertions;

import app.audio.PluginLifecycle;

import com.google.common.collect.ImmutableList;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.EventChannel.StreamHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Util;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.VideoEncoderSettings;

import androidx.media3.effect.OverlayEffect;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import progress.ProgressPoller;

import androidx.media3.effect.BitmapOverlay;

/**
 * 입력 영상을 [Transformer] 로 트림/재인코딩해 내보내는 플러그인. 변환 행렬이 주어지면
 * 오버레이 이미지와 [MatrixEffect] 를 적용한다.
 *
 * ## 채널 구조
 * - `ux/video/export` : `start(sessionId, path, outPath, trimStartMs?, trimEndMs?, removeAudio?,
 *                       transform?, outWidth?, outHeight?, videoBitrate?, overlayPath?)`,
 *                       `cancel(sessionId)` 두 메서드만 노출.
 * - `ux/video/export/events` : `{ sessionId, type, ... }` 이벤트 스트림.
 *                              type 이 "done" 이면 `path`/`width`/`height`/`durationMs`,
 *                              "error" 이면 `code`/`message` 필드 포함.
 */
public final class VideoExportPlugin implements PluginLifecycle, MethodCallHandler, StreamHandler {
    // ─────────────────────────────────────────────────────────────────────
    // 채널 / 상태
    // ─────────────────────────────────────────────────────────────────────

    public MethodChannel methodChannel;
    /**
     * Carries the event stream; its handler is this plugin, which swaps eventSink in onListen and
     * onCancel.
     */
    public EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; while null, events still get posted but are
     * discarded when they run.
     */
    public EventSink eventSink;
    /**
     * Bound to the main looper and used both for event delivery and for progress polling, so a
     * poller can only be unscheduled through this same handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Application context from the engine binding; null before attach and after detach, which
     * makes start answer bad_args.
     */
    public Context context;

    // sessionId → 진행 중인 export 세션.
    public final LinkedHashMap<Integer, ExportSession> sessions = new LinkedHashMap<>();

    // ─────────────────────────────────────────────────────────────────────
    // 이벤트
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 이벤트를 메인 스레드에서 EventSink 로 전달한다. 구독자가 없으면 버려진다.
     */
    public void sendEvent(Map event) {
        // Delivery is asynchronous through TaskDispatcher kind 0, so the caller's thread never
        // touches the sink.
        mainHandler.post(new TaskDispatcher(0, this, event));
    }

    /**
     * Only one subscriber is kept: a new listen replaces the previous sink.
     */
    @Override
    public void onListen(Object arguments, EventSink sink) {
    eventSink = sink;
  }

    // ─────────────────────────────────────────────────────────────────────
    // PluginLifecycle
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // The application context, not an activity, is kept, so the Transformer does not hold a
    // screen-bound context.
    context = binding.getApplicationContext();
    BinaryMessenger messenger = binding.getBinaryMessenger();
    methodChannel = new MethodChannel(messenger, "ux/video/export");
    methodChannel.setMethodCallHandler(this);
    eventChannel = new EventChannel(messenger, "ux/video/export/events");
    eventChannel.setStreamHandler(this);
  }

    @Override
    public void onCancel(Object arguments) {
    eventSink = null;
  }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // 1) progress 콜백 예약 모두 제거.
    //    2) 활성 transformer 모두 cancel.
    for (ExportSession session : sessions.values()) {
      // Each poller is unscheduled before its transformer is cancelled; this loop itself sends no
      // events for the sessions it stops.
      ProgressPoller pollingTask = session.progressPoller;
      if (pollingTask != null) {
        session.owner.mainHandler.removeCallbacks(pollingTask);
      }
      session.progressPoller = null;
      session.transformer.cancel();
    }
    // Cleared after the loop rather than removed during iteration, which would make the
    // LinkedHashMap iterator throw ConcurrentModificationException.
    sessions.clear();

    // Detaching the handlers stops the channels from routing calls into this instance after the
    // engine is gone.
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    if (eventChannel != null) {
      eventChannel.setStreamHandler(null);
    }
    methodChannel = null;
    eventChannel = null;
    // With context null, any later start call fails the argument check with bad_args.
    context = null;
  }

    // ─────────────────────────────────────────────────────────────────────
    // MethodChannel 핸들러
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    String method = call.method;
    if (Intrinsics.areEqual(method, "start")) {
      // A local copy is checked, so a detach between the check and Transformer.Builder does not
      // reach the builder as null.
      Context context = this.context;

      Number sessionIdArg = (Number) call.argument("sessionId");
      // Any numeric channel type is accepted and narrowed with intValue; a value outside int range
      // is truncated.
      Integer sessionId = sessionIdArg != null ? sessionIdArg.intValue() : null;
      String path = (String) call.argument("path");
      String outPath = (String) call.argument("outPath");

      // All four values are required; this is the only failure start reports through the method
      // result rather than the event stream.
      if (context == null || sessionId == null || path == null || outPath == null) {
        result.error("bad_args", "sessionId, path, outPath required", null);
        return;
      }

      // 클라이언트는 ms 단위로 전송. Transformer 클리핑 API 가 us 단위이므로 여기서 변환.
      Number trimStartArg = (Number) call.argument("trimStartMs");
      Long trimStartMs = trimStartArg != null?trimStartArg.longValue():  null;
      Number trimEndArg = (Number) call.argument("trimEndMs");
      Long trimEndMs = trimEndArg != null?trimEndArg.longValue():  null;
      Boolean removeAudioArg = (Boolean) call.argument("removeAudio");
      // Audio is kept unless removeAudio is explicitly true.
      boolean removeAudio = removeAudioArg != null ? removeAudioArg.booleanValue() : false;
      List<Number> transform = (List<Number>) call.argument("transform");
      ArrayList transformValues = null;
      if (transform != null) {
        // Each entry is widened to Double whatever numeric type arrived, so MatrixEffect can read
        // doubles; the list size is used as the capacity hint.
        ArrayList processed = new ArrayList(CollectionsKt.collectionSizeOrDefault(transform, 10));
        Iterator<Number> it = transform.iterator();
        while (it.hasNext()) {
          processed.add(Double.valueOf(it.next().doubleValue()));
        }
        transformValues = processed;
      }

      Number outWidthArg = (Number) call.argument("outWidth");
      Integer outWidth = outWidthArg != null ? outWidthArg.intValue() : null;
      Number outHeightArg = (Number) call.argument("outHeight");
      Integer outHeight = outHeightArg != null ? outHeightArg.intValue() : null;
      Number videoBitrateArg = (Number) call.argument("videoBitrate");
      Integer videoBitrate = videoBitrateArg != null ? videoBitrateArg.intValue() : null;
      
      // 오버레이 이미지 파일 경로 (선택).
      String overlayPath = (String) call.argument("overlayPath");

      // clientOk 응답 먼저 반환 후 에러는 event stream 으로만 보고 — 호출자가 단일 진입점에서 분기.
      result.success(null);

      // 이전 출력 파일 제거.
      new File(outPath).delete();

      MediaItem.ClippingConfiguration.Builder clippingConfigBuilder = new MediaItem.ClippingConfiguration.Builder();
      if (trimStartMs != null) {
        long trimStartUs = Util.msToUs(trimStartMs.longValue());
        // For example 1500 ms becomes 1,500,000 us; a negative start fails checkArgument with
        // IllegalArgumentException, which escapes onMethodCall after the success reply was already
        // sent.
        Assertions.checkArgument(trimStartUs >= 0);
        clippingConfigBuilder.startPositionUs = trimStartUs;
      }
      if (trimEndMs != null) {
        // The end position goes through the setter, while the start is assigned directly after its
        // own check.
        clippingConfigBuilder.setEndPositionUs(Util.msToUs(trimEndMs.longValue()));
      }
      MediaItem.ClippingConfiguration clipping = new MediaItem.ClippingConfiguration(clippingConfigBuilder);

      // Default DRM, stream key, subtitle, live and request settings, since a plain local file
      // needs none of them.
      MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder();
      List streamKeys = Collections.EMPTY_LIST;
      ImmutableList subtitleConfigurations = ImmutableList.of();
      MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
      MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;

      // The input is always treated as a local file path, never as a URI string.
      Uri uri = Uri.fromFile(new File(path));

      MediaItem.ClippingConfiguration.Builder clippingBuilder = clipping.buildUpon();
      // With the default DRM builder no license URI is set, so the check passes and the scheme
      // stays null, leaving the local configuration without DRM.
      Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
      MediaItem.LocalConfiguration localConfiguration = uri != null
              ? new MediaItem.LocalConfiguration(uri, null, drmBuilder.scheme != null ? new MediaItem.DrmConfiguration(drmBuilder) : null,
          null, streamKeys, null, subtitleConfigurations, C.TIME_UNSET) : null;

      // The item gets an empty media id; only the clipping and local file configuration shape the
      // export.
      MediaItem item = new MediaItem(
              "",
              new MediaItem.ClippingProperties(clippingBuilder),
              localConfiguration,
              new MediaItem.LiveConfiguration(liveBuilder),
              MediaMetadata.EMPTY,
              requestMetadata
      );

      // All four conditions must hold: with 6 transform values, or with outHeight missing, no
      // effects are applied at all, the overlay included, and the trim-optimized path is used.
      boolean hasTransform = transform != null && transform.size() == 9 && outWidth != null && outHeight != null;

      EditedMediaItem.Builder builder = new EditedMediaItem.Builder(item).setRemoveAudio(removeAudio);
      Intrinsics.checkNotNullExpressionValue(builder, "setRemoveAudio(...)");

      if (hasTransform) {
        // transformValues is non-null here because hasTransform already required transform to be
        // non-null.
        MatrixEffect matrixEffect = new MatrixEffect(this, transformValues, outWidth, outHeight);

        ArrayList<androidx.media3.common.Effect> effects = new ArrayList<>();

        // 오버레이 이미지가 있으면 변환 효과보다 먼저 추가.
        if (overlayPath != null) {
          // decodeFile returns null for a missing or undecodable file, and the overlay is then
          // skipped without any error event.
          Bitmap bitmap = BitmapFactory.decodeFile(overlayPath);
          if (bitmap != null) {
            BitmapOverlay bitmapOverlay = BitmapOverlay.createStaticBitmapOverlay(bitmap);

            List overlays = CollectionsKt.listOf(bitmapOverlay);

            OverlayEffect overlayEffect = new OverlayEffect(overlays);
            // Added ahead of the matrix so the overlay is drawn onto the frame before the frame is
            // transformed.
            effects.add(overlayEffect);
          }
        }
        // 매트릭스 효과를 마지막에 호출되도록 추가함
        effects.add(matrixEffect);

        // No audio processors: the audio is either kept as is or removed through setRemoveAudio.
        ImmutableList audioProcessors = ImmutableList.of();
        builder.setEffects(new Effects(audioProcessors, effects));
      }
      EditedMediaItem builtItem = builder.build();
      Intrinsics.checkNotNullExpressionValue(builtItem, "build(...)");

      Transformer.Builder transformerBuilder = new Transformer.Builder(context);
      if (hasTransform) {
        // 변환 경로 — H.264 로 재인코딩하고 요청된 비트레이트(기본 3Mbps)를 적용.
        transformerBuilder.setVideoMimeType("video/avc")
                .setEncoderFactory(new DefaultEncoderFactory.Builder(context).setRequestedVideoEncoderSettings(new VideoEncoderSettings.Builder().setBitrate(videoBitrate != null ? videoBitrate.intValue() : 3_000_000).build()).build());
      } else {
        // 변환이 없으면 트림 최적화를 사용.
        transformerBuilder.experimentalSetTrimOptimizationEnabled(true);
      }

      // The listener carries sessionId and outPath so completion can find the session and read the
      // output's metadata.
      Transformer transformer = transformerBuilder.addListener(new ExportListener(this, sessionId, outPath)).build();
      Intrinsics.checkNotNullExpressionValue(transformer, "build(...)");

      ExportSession session = new ExportSession(this, transformer, outPath);
      // Registered before start so that completion, error or cancel can find and remove it; a
      // repeated sessionId replaces the earlier map entry.
      sessions.put(sessionId, session);
      
      transformer.start(builtItem, outPath);

      // Each session gets its own ProgressHolder for the poller to fill.
      ProgressPoller poller = new ProgressPoller(this, sessionId, new ProgressHolder(), 2);
      
      // Stored on the session so that cancel, completion, error and detach can unschedule it.
      session.progressPoller = poller;

      // The first poll runs one interval after start rather than immediately.
      mainHandler.postDelayed(poller, ProgressPoller.POLL_INTERVAL_MS);
    } else if (Intrinsics.areEqual(method, "cancel")) {
      Number sessionIdArg = (Number) call.argument("sessionId");
      Integer sessionId = sessionIdArg != null ? sessionIdArg.intValue() : null;
      if (sessionId == null) {
        result.error("bad_args", "sessionId required", null);
        return;
      }
      // An unknown or already finished sessionId removes nothing and sends no event, yet the call
      // still replies success, so repeated cancels are harmless.
      ExportSession session = sessions.remove(sessionId);
      if (session != null) {
        ProgressPoller pollingTask = session.progressPoller;
        if (pollingTask != null) {
          session.owner.mainHandler.removeCallbacks(pollingTask);
        }
        session.progressPoller = null;
        // The poller is removed first so no progress event follows the cancellation.
        session.transformer.cancel();
        // Deletes whatever partial output the Transformer had written.
        new File(session.outputPath).delete();
                // Cancellation is reported as an error event with code cancelled, so listeners
                // treat it like any other end of the session.
                sendEvent(MapsKt.mapOf(
                        new Pair("sessionId", sessionId),
                        new Pair("type", "error"),
                        new Pair("code", "cancelled"),
                        new Pair("message", "export cancelled")
                ));
      }
      result.success(null);
    } else {
      // Any method other than start and cancel is answered as not implemented.
      result.notImplemented();
    }
  }

  /**
   * MediaMetadataRetriever 의 long 메타데이터 (해상도/회전/길이) 추출 — 누락/파싱 실패 시 0.
   */
  public static long extractLongMetadata(MediaMetadataRetriever mmr, int key) {
    // For example "1920" yields 1920, while null or "abc" yields 0, so a missing value cannot be
    // told apart from a real zero.
    String value = mmr.extractMetadata(key);
    if (value != null) {
      Long result = StringsKt.toLongOrNull(value);
      if (result != null) {
        return result;
      }
    }
    return 0L;
  }
}
