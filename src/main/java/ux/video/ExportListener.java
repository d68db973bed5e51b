package ux.video;

import android.media.MediaMetadataRetriever;

import androidx.media3.transformer.Composition;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.MapsKt;
import progress.ProgressPoller;

import java.io.File;

/**
 * Transformer 의 완료/실패 콜백을 플러그인으로 브릿지하는 리스너.
 * 완료/실패 시 세션을 정리하고 결과 이벤트를 보낸다.
 */
public final class ExportListener implements Transformer.Listener {

  public final VideoExportPlugin plugin;
  /** start 요청의 세션 식별자. */
  public final Integer sessionId;
  /** Transformer 가 쓰는 출력 파일 경로. 완료 시 메타데이터를 읽는 대상. */
  public final String outputPath;

  public ExportListener(VideoExportPlugin plugin, Integer sessionId, String outputPath) {
    this.plugin = plugin;
    this.sessionId = sessionId;
    this.outputPath = outputPath;
  }

  @Override
  public void onCompleted(Composition composition, ExportResult exportResult) {
    // The session is removed first, so a later cancel for this id finds nothing and sends no
    // second event. The pending poller is also unscheduled.
    ExportSession session = plugin.sessions.remove(sessionId);
    if (session != null) {
      ProgressPoller progressPoller = session.progressPoller;
      if (progressPoller != null) {
        session.owner.mainHandler.removeCallbacks(progressPoller);
      }
      session.progressPoller = null;
    }

    // outputPath는 트랜스코딩된 영상 파일 경로입니다.
    // 표준 API인 MediaMetadataRetriever를 사용하여 해상도, 회전각, 길이를 추출합니다.
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    Triple videoInfo;
    try {
      // A failure here, or anywhere in this block, is caught and reported as 0×0 with duration 0.
      mmr.setDataSource(outputPath);

      // 1. 원본 해상도와 실제 재생 길이 추출
      int rawWidth = (int) VideoExportPlugin.extractLongMetadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      int rawHeight = (int) VideoExportPlugin.extractLongMetadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      long durationMs = VideoExportPlugin.extractLongMetadata(mmr, MediaMetadataRetriever.METADATA_KEY_DURATION);

      // 2. 회전각 추출 및 적용
      long rotation = VideoExportPlugin.extractLongMetadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

      // 회전각이 90도나 270도면 생성된 MP4의 너비와 높이를 뒤집음
      int finalWidth;
      int finalHeight;
      // Only exactly 90 or 270 swap the dimensions; 1920×1080 at 90 is reported as 1080×1920. Any
      // other value, including a missing one (0), keeps them as is.
      if (rotation == 90L || rotation == 270L) {
        finalWidth = rawHeight;
        finalHeight = rawWidth;
      } else {
        finalWidth = rawWidth;
        finalHeight = rawHeight;
      }

      videoInfo = new Triple(finalWidth, finalHeight, durationMs);
    } catch (Exception e) {
      // 파싱 실패 시 빈 값(0)을 반환합니다.
      videoInfo = new Triple(0, 0, 0L);
    } finally {
      try {
        // An exception from release() propagates unchecked out of finally, and the done event is
        // then not sent.
        mmr.release();
      } catch (Exception e) {
        throw sneakyThrow(e);
      }
    }

    int finalWidth = ((Number) videoInfo.getFirst()).intValue();
    int finalHeight = ((Number) videoInfo.getSecond()).intValue();
    long durationMs = ((Number) videoInfo.getThird()).longValue();

    // 출력 메타데이터(크기/길이)를 함께 전달.
    plugin.sendEvent(
        MapsKt.mapOf(
            new Pair("sessionId", sessionId),
            new Pair("type", "done"),
            new Pair("path", outputPath),
            new Pair("width", finalWidth),
            new Pair("height", finalHeight),
            new Pair("durationMs", durationMs)));
  }

  @Override
  public void onError(
      Composition composition,
      ExportResult exportResult,
      ExportException exportException) {
    // Same cleanup as onCompleted, so no progress is polled after the failure.
    ExportSession session = plugin.sessions.remove(sessionId);
    if (session != null) {
      ProgressPoller progressPoller = session.progressPoller;
      if (progressPoller != null) {
        session.owner.mainHandler.removeCallbacks(progressPoller);
      }
      session.progressPoller = null;
    }
    // The partial output is deleted before reporting. The result of delete is not checked.
    new File(outputPath).delete();
    // A null message is reported as "unknown".
    String message = exportException.getMessage();
    plugin.sendEvent(
        MapsKt.mapOf(
            new Pair("sessionId", sessionId),
            new Pair("type", "error"),
            new Pair("code", "export_failed"),
            new Pair("message", message == null ? "unknown" : message)));
  }

  // checked 예외를 감싸지 않고 그대로 다시 던진다.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
