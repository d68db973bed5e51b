package ux.video;

import com.google.common.collect.ImmutableList;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import support.Assertions;

import app.audio.PluginLifecycle;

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

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.N_2;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.VideoEncoderSettings;

import effect.OverlayEffect;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import progress.ProgressPoller;

import graphics.BitmapOverlay;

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
    public EventChannel eventChannel;
    public EventSink eventSink;
    /**
     * Bound to the main looper, so events and progress polls run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        // Posted even when no sink is attached; in that case kind 0 drops the event when it runs.
        mainHandler.post(new TaskDispatcher(0, this, event));
    }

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
      ProgressPoller pollingTask = session.timeoutTask;
      if (pollingTask != null) {
        session.owner.mainHandler.removeCallbacks(pollingTask);
      }
      session.timeoutTask = null;
      session.transformer.cancel();
    }
    // Cleared only after every session's poller is removed and its transformer cancelled.
    sessions.clear();

    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    if (eventChannel != null) {
      eventChannel.setStreamHandler(null);
    }
    methodChannel = null;
    eventChannel = null;
    context = null;
  }

    // ─────────────────────────────────────────────────────────────────────
    // MethodChannel 핸들러
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    String method = (String) call.method;
    boolean areEqual = Intrinsics.areEqual(method, "start");
    Map<Integer, ExportSession> sessions = this.sessions;
    if (areEqual) {
      Context context = this.context;

      Number lng = (Number) call.argument("sessionId");
      Integer intValue = lng != null ? lng.intValue() : null;
      String path = (String) call.argument("path");
      String outPath = (String) call.argument("outPath");

      // context is null before attach and after detach, so a start in either state is reported as
      // bad_args.
      if (context == null || intValue == null || path == null || outPath == null) {
        result.error("bad_args", "sessionId, path, outPath required", null);
        return;
      }

      // 클라이언트는 ms 단위로 전송. Transformer 클리핑 API 가 us 단위이므로 여기서 변환.
      Number lng2 = (Number) call.argument("trimStartMs");
      Long lng3 = lng2 != null?lng2.longValue():  null;
      Number lng4 = (Number) call.argument("trimEndMs");
      Long lng5 = lng4 != null?lng4.longValue():  null;
      Boolean bool = (Boolean) call.argument("removeAudio");
      boolean booleanValue = bool != null ? bool.booleanValue() : false;
      // Any Number is accepted and copied as a Double; the length is checked later by
      // hasTransform.
      List<Number> list = (List<Number>) call.argument("transform");
      ArrayList arrayList = null;
      if (list != null) {
        ArrayList processed = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<Number> it = list.iterator();
        while (it.hasNext()) {
          double doubleValue = it.next().doubleValue();
          processed.add(Double.valueOf(doubleValue));
        }
        arrayList = processed;
      }

      Number lng6 = (Number) call.argument("outWidth");
      Integer intValue2 = lng6 != null ? lng6.intValue() : null;
      Number lng7 = (Number) call.argument("outHeight");
      Integer intValue3 = lng7 != null ? lng7.intValue() : null;
      Number lng8 = (Number) call.argument("videoBitrate");
      Integer intValue4 = lng8 != null ? lng8.intValue() : null;
      
      // 오버레이 이미지 파일 경로 (선택).
      String overlayPath = (String) call.argument("overlayPath");

      // clientOk 응답 먼저 반환 후 에러는 event stream 으로만 보고 — 호출자가 단일 진입점에서 분기.
      result.success(null);

      // 이전 출력 파일 제거.
      new File(outPath).delete();

      MediaItem.ClippingConfiguration.Builder clippingConfigBuilder = new MediaItem.ClippingConfiguration.Builder();
      if (lng3 != null) {
        long j = N_2.J(lng3.longValue());
        // A negative start throws here after success was already replied, so the client receives
        // no error event.
        Assertions.checkArgument(j >= 0);
        clippingConfigBuilder.a = j;
      }
      if (lng5 != null) {
        clippingConfigBuilder.a(N_2.J(lng5.longValue()));
      }
      MediaItem.ClippingConfiguration clipping = new MediaItem.ClippingConfiguration(clippingConfigBuilder);

      MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder();
      List list2 = Collections.EMPTY_LIST;
      ImmutableList adsConfig = ImmutableList.of();
      MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
      MediaItem.RequestMetadata properties = MediaItem.RequestMetadata.d;

      Uri fromFile = Uri.fromFile(new File(path));

      MediaItem.ClippingConfiguration.Builder clippingBuilder = clipping.a();
      Assertions.checkState(drmBuilder.b == null || drmBuilder.a != null);
      MediaItem.LocalConfiguration localConfiguration = fromFile != null
              ? new MediaItem.LocalConfiguration(fromFile, null, drmBuilder.a != null ? new MediaItem.DrmConfiguration(drmBuilder) : null,
          null, list2, null, adsConfig, -9223372036854775807L) : null;

      MediaItem item = new MediaItem(
              "",
              new MediaItem.ClippingProperties(clippingBuilder),
              localConfiguration,
              new MediaItem.LiveConfiguration(liveBuilder),
              MediaMetadata.K,
              properties
      );

      // Exactly 9 values plus both output dimensions are required. Otherwise transform,
      // overlayPath, outWidth, outHeight and videoBitrate are all ignored.
      boolean hasTransform = list != null && list.size() == 9 && intValue2 != null && intValue3 != null;

      EditedMediaItem.Builder builder = new EditedMediaItem.Builder(item).setRemoveAudio(booleanValue);
      Intrinsics.checkNotNullExpressionValue(builder, "setRemoveAudio(...)");

      if (hasTransform) {
        MatrixEffect matrixEffect = new MatrixEffect(this, arrayList, intValue2, intValue3);

        ArrayList<androidx.media3.common.Effect> effects = new ArrayList<>();

        // 오버레이 이미지가 있으면 변환 효과보다 먼저 추가.
        if (overlayPath != null) {
          // A file that cannot be decoded gives null, and the overlay is skipped without an error.
          Bitmap bitmap = BitmapFactory.decodeFile(overlayPath);
          if (bitmap != null) {
            BitmapOverlay bitmapOverlay = BitmapOverlay.createStaticBitmapOverlay(bitmap);

            List overlays = CollectionsKt.listOf(bitmapOverlay);

            OverlayEffect overlayEffect = new OverlayEffect(overlays);
            effects.add(overlayEffect);
          }
        }
        // 매트릭스 효과를 마지막에 호출되도록 추가함
        effects.add(matrixEffect);

        ImmutableList armVideo = ImmutableList.of();
        Effects effs = new Effects(armVideo, effects);
        builder.setEffects(effs);
      }
      EditedMediaItem builtItem = builder.build();
      Intrinsics.checkNotNullExpressionValue(builtItem, "build(...)");

      Transformer.Builder builder2 = new Transformer.Builder(context);
      if (hasTransform) {
        // 변환 경로 — H.264 로 재인코딩하고 요청된 비트레이트(기본 3Mbps)를 적용.
        builder2.setVideoMimeType("video/avc")
                .setEncoderFactory(new DefaultEncoderFactory.Builder(context).setRequestedVideoEncoderSettings(new VideoEncoderSettings.Builder().setBitrate(intValue4 != null ? intValue4.intValue() : 3_000_000).build()).build());
      } else {
        // 변환이 없으면 트림 최적화를 사용.
        builder2.experimentalSetTrimOptimizationEnabled(true);
      }

      Transformer transformer = builder2.addListener(new ExportListener(this, intValue, outPath)).build();
      Intrinsics.checkNotNullExpressionValue(transformer, "build(...)");

      ExportSession eh = new ExportSession(this, transformer, outPath);
      // The session is registered before start() so the listener and cancel can find it.
      sessions.put(intValue, eh);
      
      transformer.start(builtItem, outPath);

      ProgressHolder progressHolder = new ProgressHolder();
      int kind = 2;
      ProgressPoller poller = new ProgressPoller(this, intValue, progressHolder, kind);
      
      eh.timeoutTask = poller;

      // The first progress poll runs 100 ms after start. It is stored on the session so
      // completion, error, cancel and detach can remove it.
      mainHandler.postDelayed(poller, 100L);
    } else if (Intrinsics.areEqual(method, "cancel")) {
      Number lng9 = (Number) call.argument("sessionId");
      Integer intValue5 = lng9 != null ? lng9.intValue() : null;
      if (intValue5 == null) {
        result.error("bad_args", "sessionId required", null);
        return;
      }
      // An unknown or already finished id still returns success, and no event is sent.
      ExportSession eh2 = (ExportSession) sessions.remove(intValue5);
      if (eh2 != null) {
        ProgressPoller pollingTask = eh2.timeoutTask;
        if (pollingTask != null) {
          eh2.owner.mainHandler.removeCallbacks(pollingTask);
        }
        eh2.timeoutTask = null;
        eh2.transformer.cancel();
        String outputPath = eh2.outputPath;
        new File(outputPath).delete();
                // A cancel is reported on the event stream as an error with code "cancelled".
                sendEvent(MapsKt.mapOf(
                        new Pair("sessionId", intValue5),
                        new Pair("type", "error"),
                        new Pair("code", "cancelled"),
                        new Pair("message", "export cancelled")
                ));
      }
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * MediaMetadataRetriever 의 long 메타데이터 (해상도/회전/길이) 추출 — 누락/파싱 실패 시 0.
   */
  public static long extractLongMetadata(MediaMetadataRetriever mmr, int key) {
    // A missing or unparsable value gives 0; for example, a missing rotation means no width/height
    // swap.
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
