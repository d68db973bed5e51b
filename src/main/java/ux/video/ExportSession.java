package ux.video;

import androidx.media3.transformer.Transformer;

import progress.ProgressPoller;

/**
 * 단일 export 세션의 상태: 부모 [VideoExportPlugin], 실행 중인 [Transformer],
 * 출력 파일 경로, 그리고 예약된 progress 폴링 작업.
 */
public final class ExportSession {
  /**
   * The poller is posted on this owner's mainHandler, so removing it must go through the same
   * handler.
   */
  public final VideoExportPlugin owner;
  public final Transformer transformer;
  public final String outputPath;

  /** 예약된 progress 폴링 작업. 예약돼 있을 때만 non-null. */
  public ProgressPoller progressPoller;

  public ExportSession(VideoExportPlugin owner, Transformer transformer, String outputPath) {
    this.owner = owner;
    this.transformer = transformer;
    this.outputPath = outputPath;
  }
}
