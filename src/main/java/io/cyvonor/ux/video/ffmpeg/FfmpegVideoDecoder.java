/*
 * Decodes H.264 samples through ffmpeg JNI calls and passes buffers between the caller and a
 * decode thread that share one lock. The caller takes an input buffer from a fixed pool, fills it
 * and queues it. runDecodeStep waits for a queued input and a free output buffer, decodes outside
 * the lock and appends the frame to an output queue. Released frames go back to the pool through
 * onVideoFrameReleased. flush() sets a flag that the next step uses to reset the native decoder
 * and drop stale frames. A stored decode failure is rethrown from the caller's next call, and
 * release() joins the thread before freeing the native context.
 */
package io.cyvonor.ux.video.ffmpeg;

import decoder.DecodeThread;
import androidx.media3.decoder.Decoder;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.decoder.DecoderOutputBuffer;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import app.video.FfmpegDecoderException;

/**
 * H.264 video decoder backed by the ffmpeg JNI library.
 */
public final class FfmpegVideoDecoder implements Decoder {

  public final Object lock = new Object();

  public final String codecName;

  /**
   * Handle returned by ffmpegVideoInitialize, where zero means setup failed. It is passed to every
   * later native call until release() frees it.
   */
  public final long nativeContext;
  /**
   * Volatile because the decode thread reads it outside the lock each time it initialises an
   * output buffer.
   */
  public volatile int outputMode;
  public long startTimeUs = C.TIME_UNSET;

  @GuardedBy("lock")
  public final ArrayDeque<DecoderInputBuffer> queuedInputBuffers;

  @GuardedBy("lock")
  public final ArrayDeque<DecoderOutputBuffer> queuedOutputBuffers;

  @GuardedBy("lock")
  public final DecoderInputBuffer[] availableInputBuffers;
  @GuardedBy("lock")
  public final DecoderOutputBuffer[] availableOutputBuffers;
  /**
   * These are stack depths: buffers are taken from index count-1 and pushed back at index count,
   * so each array works as a LIFO pool.
   */
  public int availableInputBufferCount;
  public int availableOutputBufferCount;

  @GuardedBy("lock")
  @Nullable
  public DecoderInputBuffer dequeuedInputBuffer;
  /**
   * Set by flush(). The next decode step consumes it to reset the native decoder, and it is
   * checked again after decoding to discard a frame that finished after a flush.
   */
  @GuardedBy("lock")
  public boolean flushed;
  /**
   * True while the native decoder still holds frames after an end-of-stream input, so decode steps
   * can run with no queued input.
   */
  @GuardedBy("lock")
  public boolean outputStreamEnded;
  @GuardedBy("lock")
  public FfmpegDecoderException pendingError;
  /**
   * Counts frames dropped since the last delivered frame. The next queued output buffer receives
   * the count and it resets to zero.
   */
  public int skippedOutputBufferCount;
  @GuardedBy("lock")
  public boolean released;

  public final DecodeThread decodeThread;

  public FfmpegVideoDecoder(
      int numInputBuffers,
      Format format,
      int numOutputBuffers,
      int initialInputBufferSize)
      throws FfmpegDecoderException {
    queuedInputBuffers = new ArrayDeque<>();
    queuedOutputBuffers = new ArrayDeque<>();
    DecoderInputBuffer[] inputBuffers = new DecoderInputBuffer[numInputBuffers];
    // Created as VideoDecoderOutputBuffer so the decode paths can cast them back for the native
    // frame call.
    DecoderOutputBuffer[] outputBuffers = new VideoDecoderOutputBuffer[numOutputBuffers];

    availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int i = 0; i < availableInputBufferCount; i++) {
      availableInputBuffers[i] =
          new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DIRECT, FfmpegLibrary.getInputBufferPaddingSize());
    }
    availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int i = 0; i < availableOutputBufferCount; i++) {
      // Released frames go back to the output buffer pool.
      outputBuffers[i] =
          new VideoDecoderOutputBuffer(
              buffer -> onVideoFrameReleased(buffer));
    }

    decodeThread = new DecodeThread(this);

    if (!FfmpegLibrary.loadLibrary()) {
      throw new FfmpegDecoderException("Failed to load decoder native libraries.");
    }

    String sampleMime = format.sampleMimeType;
    if (sampleMime == null) {
      throw new FfmpegDecoderException("Format has null sampleMimeType.");
    }
    String mappedCodec = sampleMime.equals("video/avc") ? "h264" : null;
    if (mappedCodec == null) {
      throw new FfmpegDecoderException("No FFmpeg codec mapped for " + sampleMime);
    }
    codecName = mappedCodec;

    // Codec-specific data is null when absent and passed as is when there is one entry. Several
    // entries are joined in order, so entries of 25 and 8 bytes give a 33-byte array with the
    // second starting at offset 25.
    byte[] extraData;
    if (format.initializationData == null || format.initializationData.isEmpty()) {
      extraData = null;
    } else if (format.initializationData.size() == 1) {
      extraData = format.initializationData.get(0);
    } else {
      int length = 0;
      for (byte[] data : format.initializationData) {
        length += data.length;
      }
      byte[] result = new byte[length];
      int offset = 0;
      for (byte[] data : format.initializationData) {
        System.arraycopy(data, 0, result, offset, data.length);
        offset += data.length;
      }
      extraData = result;
    }

    nativeContext =
        ffmpegVideoInitialize(codecName, extraData, OPT_THREADS);
    if (nativeContext == 0) {
      throw new FfmpegDecoderException("Initialization failed.");
    }
    for (DecoderInputBuffer inputBuffer : availableInputBuffers) {
      inputBuffer.ensureSpaceForWrite(initialInputBufferSize);
    }
    // Started last: a constructor that throws leaves no thread waiting for a release.
    decodeThread.start();
  }

  // Decoder interface

  @Nullable
  @Override
  public Object dequeueInputBuffer() throws FfmpegDecoderException {
    synchronized (lock) {
      if (pendingError != null) {
        throw pendingError;
      }
      // Pops from the top of the pool and returns null when every input buffer is in use. The
      // buffer is remembered so flush() can return it if it is never queued.
      dequeuedInputBuffer =
          availableInputBufferCount == 0 ? null : availableInputBuffers[--availableInputBufferCount];
      return dequeuedInputBuffer;
    }
  }

  @Nullable
  @Override
  public Object dequeueOutputBuffer() throws FfmpegDecoderException {
    synchronized (lock) {
      if (pendingError != null) {
        throw pendingError;
      }
      // Frames leave in the order the decode thread produced them.
      return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
    }
  }

  @Override
  public void queueInputBuffer(Object inputBuffer) throws FfmpegDecoderException {
    DecoderInputBuffer buffer = (DecoderInputBuffer) inputBuffer;
    synchronized (lock) {
      if (pendingError != null) {
        throw pendingError;
      }
      queuedInputBuffers.addLast(buffer);
      // Wake the decode thread only when it has work: a free output buffer plus either a queued
      // input or a pending drain. This is the same condition it waits on in runDecodeStep.
      if (outputStreamEnded
          ? availableOutputBufferCount > 0
          : !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
        lock.notify();
      }
      // The queue now owns the buffer, so flush() must not also return it as the dequeued one.
      dequeuedInputBuffer = null;
    }
  }

  @Override
  public void setOutputStartTimeUs(long startTimeUs) {
    synchronized (lock) {
      this.startTimeUs = startTimeUs;
    }
  }

  @Override
  public void flush() {
    // Inputs not yet taken by the decode thread go back to the pool cleared, and queued outputs
    // are released back through onVideoFrameReleased. A buffer the decode thread already holds is
    // left alone, and the flushed flag makes that step discard its result.
    synchronized (lock) {
      flushed = true;
      outputStreamEnded = false;
      skippedOutputBufferCount = 0;
      if (dequeuedInputBuffer != null) {
        dequeuedInputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = dequeuedInputBuffer;
        dequeuedInputBuffer = null;
      }
      while (!queuedInputBuffers.isEmpty()) {
        DecoderInputBuffer inputBuffer = queuedInputBuffers.removeFirst();
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
      }
      while (!queuedOutputBuffers.isEmpty()) {
        queuedOutputBuffers.removeFirst().release();
      }
    }
  }

  @Override
  public void release() {
    synchronized (lock) {
      // Wake the decode thread so it sees released and returns false, then join it so no native
      // call can run on the context freed below.
      released = true;
      lock.notify();
    }
    try {
      decodeThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    ffmpegVideoRelease(nativeContext);
  }

  // Decoder helpers

  public boolean isAtLeastOutputStartTimeUs(long timeUs) {
    synchronized (lock) {
      // TIME_UNSET turns off skipping. Otherwise a sample earlier than the start time is still
      // decoded, but its frame is marked to be skipped.
      return startTimeUs == C.TIME_UNSET || timeUs >= startTimeUs;
    }
  }

  // Called from the decode thread

  public String getName() {
    return "ffmpeg" + FfmpegLibrary.getVersion() + "-" + codecName;
  }

  /**
   * Does one unit of work: one input sample or one drain step. Returns false once released or
   * after storing an error, and true otherwise.
   */
  public boolean runDecodeStep() throws InterruptedException {
    DecoderOutputBuffer outputBuffer;
    boolean reset;
    boolean decodeEndOfStream;
    DecoderInputBuffer inputBuffer;
    synchronized (lock) {
      // Sleep until released, or until a queued input and a free output buffer both exist, or
      // until a drain is pending and an output buffer is free.
      while (!released
          && !(!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0)
          && (!outputStreamEnded || availableOutputBufferCount == 0)) {
        lock.wait();
      }
      if (released) {
        return false;
      }

      // The output buffer and the reset request are claimed under the lock. A flush that arrives
      // during decoding therefore sets flushed again and is caught at the end of the step.
      outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
      reset = flushed;
      flushed = false;

      decodeEndOfStream = outputStreamEnded;
      inputBuffer = null;
      // During a drain no input is consumed, so queued inputs wait until the drain reports
      // DRAIN_DONE.
      if (!decodeEndOfStream) {
        inputBuffer = queuedInputBuffers.removeFirst();
      }
    }

    // Do not hold the lock while decoding.
    DecoderException exception = null;
    boolean emitEos = false;

    if (decodeEndOfStream) {
      int eosStatus = DRAIN_ERROR;
      try {
        VideoDecoderOutputBuffer videoEosOut = (VideoDecoderOutputBuffer) outputBuffer;
        videoEosOut.init(0, outputMode, null);
        // Pulls one more frame. A result of 0 maps to DRAIN_FRAME, -3 maps to DRAIN_DONE, and any
        // other value stays DRAIN_ERROR.
        int receiveResult = ffmpegVideoReceiveFrame(nativeContext, videoEosOut);
        if (receiveResult == 0) {
          eosStatus = DRAIN_FRAME;
        } else if (receiveResult == -3) {
          eosStatus = DRAIN_DONE;
        }
      } catch (RuntimeException e) {
        exception = createDecodeError(e);
      } catch (OutOfMemoryError e) {
        exception = createDecodeError(e);
      }
      if (eosStatus == DRAIN_DONE) {
        synchronized (lock) {
          // The drain is over, so clearing the flag makes the wait condition require queued input
          // again.
          outputStreamEnded = false;
        }
        emitEos = true;
      } else if (eosStatus == DRAIN_ERROR) {
        if (exception == null) {
          exception = createDecodeError(new IllegalStateException("EOS drain reported DRAIN_ERROR"));
        }
      }
      // DRAIN_FRAME: keep outputStreamEnded set; do not emit EOS yet.
    } else if (inputBuffer.isEndOfStream()) {
      try {
        // A flush before this end of stream resets the native decoder, so no old frames drain.
        if (reset) {
          ffmpegVideoFlush(nativeContext);
        }
        // A nonzero status is turned into an exception so it takes the same error path as a thrown
        // one.
        int status = ffmpegVideoSignalEos(nativeContext);
        if (status != 0) {
          throw new RuntimeException("ffmpegVideoSignalEos failed: " + status);
        }
      } catch (RuntimeException e) {
        exception = createDecodeError(e);
      }
      int eosStatus = DRAIN_ERROR;
      if (exception == null) {
        try {
          VideoDecoderOutputBuffer videoEosOut = (VideoDecoderOutputBuffer) outputBuffer;
          videoEosOut.init(0, outputMode, null);
          int receiveResult = ffmpegVideoReceiveFrame(nativeContext, videoEosOut);
          if (receiveResult == 0) {
            eosStatus = DRAIN_FRAME;
          } else if (receiveResult == -3) {
            eosStatus = DRAIN_DONE;
          }
        } catch (RuntimeException e) {
          exception = createDecodeError(e);
        }
      }
      // A frame came out, so more may remain, and later steps continue through the
      // decodeEndOfStream branch.
      if (eosStatus == DRAIN_FRAME) {
        synchronized (lock) {
          // Unless flush() ran meanwhile: it ends the drain of the old stream.
          outputStreamEnded = !flushed;
        }
      } else if (eosStatus == DRAIN_DONE) {
        // Nothing was buffered, so this same output buffer carries the end-of-stream flag without
        // a frame.
        emitEos = true;
      } else {
        if (exception == null) {
          exception = createDecodeError(new IllegalStateException("EOS drain reported DRAIN_ERROR"));
        }
      }
    } else {
      // The output takes the input's timestamp and first-sample flag before decoding, so a skipped
      // frame still has them.
      outputBuffer.timeUs = inputBuffer.timeUs;
      if (inputBuffer.isFirstSample()) {
        outputBuffer.addFlag(C.BUFFER_FLAG_FIRST_SAMPLE);
      }
      if (!isAtLeastOutputStartTimeUs(inputBuffer.timeUs)) {
        outputBuffer.shouldBeSkipped = true;
      }
      try {
        // decodeBuffer returns native failures as a value rather than throwing them. The catches
        // cover unexpected runtime errors and out-of-memory errors.
        exception = decodeBuffer(inputBuffer, outputBuffer, reset);
      } catch (RuntimeException e) {
        exception = createDecodeError(e);
      } catch (OutOfMemoryError e) {
        exception = createDecodeError(e);
      }
    }

    if (exception != null) {
      synchronized (lock) {
        // Both producers of exception here build FfmpegDecoderException, so the cast holds.
        // Storing it makes the caller's next dequeue or queue call throw it.
        pendingError = (FfmpegDecoderException) exception;
      }
      return false;
    }

    if (emitEos) {
      outputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
    }
    synchronized (lock) {
      // Output from a step that overlapped a flush belongs to the old stream, so it goes straight
      // back to the pool.
      if (flushed) {
        outputBuffer.release();
      } else if (outputBuffer.shouldBeSkipped) {
        skippedOutputBufferCount++;
        outputBuffer.release();
      } else {
        outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
        skippedOutputBufferCount = 0;
        queuedOutputBuffers.addLast(outputBuffer);
      }
      // The input returns to the pool only after decoding, so its data stayed untouched while
      // native code read it.
      if (inputBuffer != null) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
      }
    }
    return true;
  }

  // JNI

  private native long ffmpegVideoInitialize(String codecName,
      @Nullable byte[] extraData,
      int threadCount);
  private native int ffmpegVideoSendPacket(long context, ByteBuffer data, int length, long pts);
  private native int ffmpegVideoSignalEos(long context);
  private native int ffmpegVideoReceiveFrame(long context, VideoDecoderOutputBuffer videoOut);
  private native void ffmpegVideoFlush(long context);
  private native void ffmpegVideoRelease(long context);

  /**
   * Sends one compressed sample, then tries to read one frame into the output buffer. A send
   * result of -1, or a receive result of -1 or -3, marks the frame skipped without an error. A
   * result of -2 from either call becomes the returned exception, and any other value counts as
   * success.
   */
  public DecoderException decodeBuffer(DecoderInputBuffer inputBuffer,
      DecoderOutputBuffer outputBuffer, boolean reset) {
    VideoDecoderOutputBuffer videoOut = (VideoDecoderOutputBuffer) outputBuffer;

    if (reset) {
      ffmpegVideoFlush(nativeContext);
    }

    ByteBuffer inputData = inputBuffer.data;
    // The byte count is taken from limit(), which relies on the buffer having been flipped for
    // reading after it was filled.
    int inputSize = inputData.limit();
    int sendResult = ffmpegVideoSendPacket(nativeContext, inputData, inputSize, inputBuffer.timeUs);
    if (sendResult == -1) {
      videoOut.shouldBeSkipped = true;
      return null;
    }
    if (sendResult == -2) {
      return new FfmpegDecoderException("avcodec_send_packet failed (see logcat).");
    }

    videoOut.init(inputBuffer.timeUs, outputMode, null);
    videoOut.format = inputBuffer.format;

    int receiveResult = ffmpegVideoReceiveFrame(nativeContext, videoOut);
    if (receiveResult == -3) {
      videoOut.shouldBeSkipped = true;
      return null;
    }
    if (receiveResult == -1) {
      videoOut.shouldBeSkipped = true;
      return null;
    }
    if (receiveResult == -2) {
      return new FfmpegDecoderException("avcodec_receive_frame failed (see logcat).");
    }
    return null;
  }

  public DecoderException createDecodeError(Throwable e) {
    return new FfmpegDecoderException("Unexpected decode error", e);
  }

  // Returns a released output buffer to the pool and wakes the decode thread.
  private void onVideoFrameReleased(DecoderOutputBuffer buffer) {
    // This can run on any thread that releases a frame, including inside flush(), which already
    // holds this reentrant lock.
    synchronized (lock) {
      buffer.clear();
      availableOutputBuffers[availableOutputBufferCount++] = buffer;
      // Same wake condition as in queueInputBuffer, since a freed output buffer may be the only
      // thing the decode thread was waiting for.
      if (outputStreamEnded
          ? availableOutputBufferCount > 0
          : !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
        lock.notify();
      }
    }
  }

  // Outcome of draining the native decoder after end of stream.
  private static final int DRAIN_FRAME = 0;
  private static final int DRAIN_DONE = 1;
  private static final int DRAIN_ERROR = 2;
  // Thread count passed to the native decoder.
  private static final int OPT_THREADS = 0;
}
