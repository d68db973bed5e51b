/*
 * Implements many unrelated callback interfaces in one class. Each method casts payload to the
 * type it needs and acts on it, and the members that serve several roles (the int constructor,
 * onSuccess, onFailure, toString) switch on kind. A holder therefore works only for the calls that
 * match what it was built with; any other call casts payload to the wrong type and throws
 * ClassCastException. Besides the callbacks, it holds a black/white/black pattern locator over a
 * BitMatrix payload, an image decode helper and a caption descriptor parser.
 */
package app.versioning;

import com.google.common.collect.ImmutableTable;
import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import futures.ErrorTask;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.impl.utils.futures.ListFuture;

import dispatch.RegistryAdapter;
import dispatch.TaskRunnable;

import androidx.media3.extractor.ts.EsInfo;

import common.AudioConfigUtil;
import androidx.camera.core.Logger;
import com.google.zxing.common.detector.MathUtils;
import androidx.core.util.Preconditions;

import events.OutputSizeTask;

import androidx.camera.video.AudioSpec;
import androidx.camera.video.Recorder;

import video.FrameRateTask;
import video.FrameTask;
import video.VideoEncoder;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import settings.AudioSettings;

import kotlin.jvm.functions.Function2;

import imaging.DecodeOptions;

import futures.ImmediateFuture;
import concurrent.ListenableFuture;

import io.flutter.embedding.engine.renderer.RenderSurface;
import surface.RenderSurfaceState;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Range;

import androidx.camera.core.impl.Quirks;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.VideoFrameProcessor;
import androidx.media3.common.util.ParsableByteArray;

import kotlin.jvm.functions.Function1;

import detector.Candidate;
import detector.PatternScanner;
import detector.Point;

import buffers.InputBuffer;
import buffers.EncoderImpl;

import actions.Action;

import io.flutter.embedding.engine.dart.DartMessenger;

import decoding.HeaderListener;

import messaging.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import messaging.MessageReply;

import plugins.PluginRegistry;

import core.Clock;
import core.Task;

import io.flutter.embedding.engine.renderer.SurfaceDisplayListener;

import androidx.arch.core.util.Function;

import androidx.core.util.Supplier;

import settings.SettingsBuilder;

import errors.NotFoundException;

import matrix.BitMatrix;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

/** Shared implementation of many small callbacks; {@link #kind} selects the behaviour, {@link #payload} holds its target. */
public class ObjectHolder implements AsyncFunction, Resolver, FutureCallback, VideoFrameProcessor.Listener, OnSuccessListener,
    OnFailureListener, OnCanceledListener, Function2, Supplier, AsyncCallable, RenderSurface, BinaryMessenger {
  /**
   * Being volatile, a write to this field from one thread is visible to reads on other threads
   * without locking.
   */
  public static volatile ObjectHolder lastInstance;
  public static ObjectHolder defaultInstance;
  public final int kind;
  /**
   * Public and mutable; the (int, boolean) constructor leaves it null, so it must be assigned
   * before any method that reads it.
   */
  public Object payload;

  public ObjectHolder(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  /**
   * Fills payload with a fresh container that matches kind. Every kind not listed gets an empty
   * HashSet, which is the type LibraryVersionSource locks and copies.
   */
  public ObjectHolder(int kind) {
    this.kind = kind;

    switch (kind) {
      case 7:
        payload = ByteBuffer.allocateDirect(0);
        break;

      // The count-1 latch is released by the first of onSuccess (kind 12), onCanceled or
      // onFailure(Exception); later countDown calls have no further effect.
      case 12:
        payload = new CountDownLatch(1);
        break;

      case 14:
        payload = ImmutableTable.of();
        break;

      case 25:
        payload = new HashMap<>();
        break;

      default:
        payload = new HashSet<>();
        break;
    }
  }

  public ObjectHolder(int kind, boolean b) {
    this.kind = kind;
  }

  public ObjectHolder(PluginRegistry registry) {
    this.kind = 4;
    payload = new RegistryAdapter(registry);
  }

  public ObjectHolder(Quirks quirks) {
    this.kind = 5;
    payload = (IncorrectJpegMetadataQuirk) quirks.get(IncorrectJpegMetadataQuirk.class);
  }

  /**
   * The name becomes the separator that appendJoined casts payload to, so a null is rejected here
   * rather than later.
   */
  public ObjectHolder(String name) {
    this.kind = 15;
    payload = Objects.requireNonNull(name);
  }

  /**
   * Values that are not a CharSequence go through toString; a null throws NullPointerException
   * before either.
   */
  public static CharSequence toCharSequence(Object payload) {
    Objects.requireNonNull(payload);
    return payload instanceof CharSequence ? (CharSequence) payload : payload.toString();
  }

  /**
   * Writes the first part, then the separator and the next part for each remaining one; for
   * example, parts a, b, c with payload ", " give "a, b, c", and an empty iterator appends
   * nothing.
   */
  public void appendJoined(StringBuilder sb, Iterator parts) {
    try {
      if (parts.hasNext()) {
        ((Appendable) sb).append(toCharSequence(parts.next()));
        while (parts.hasNext()) {
          ((Appendable) sb).append((String) payload);
          ((Appendable) sb).append(toCharSequence(parts.next()));
        }
      }
    } catch (IOException impossible) {
      // StringBuilder's Appendable methods never actually throw IOException, so this branch exists
      // only to satisfy the checked signature.
      throw new AssertionError(impossible);
    }
  }

  @Override
  public void release() {
    // Hides the view by setting alpha to zero, tells the current listener the surface is no longer
    // displayed, then clears the listener so a later release or setListener does not notify it a
    // second time.
    RenderSurfaceState holder = (RenderSurfaceState) payload;
    holder.view.setAlpha(0);
    SurfaceDisplayListener listener = holder.listener;
    if (listener != null) {
      listener.onNoLongerDisplayed(holder.token);
    }
    holder.listener = null;
  }

  @Override
  public ListenableFuture apply(Object input) {
    // Runs the function synchronously and wraps its result in an already-completed future; an
    // exception from apply reaches the caller directly instead of becoming a failed future.
    return Futures.immediateFuture(((Function) payload).apply(input));
  }

  @Override
  public void stopRunning() {
    ((VideoEncoder) payload).stop();
  }

  @Override
  public Object attachCompleter(Completer completer) {
    ListFuture listFuture = (ListFuture) payload;
    // Each ListFuture accepts exactly one completer. A second call throws
    // IllegalStateException.
    Preconditions.checkState(listFuture.completer == null, "The result can only set once!");
    // The returned string is the label for this future, built from this holder's toString.
    listFuture.completer = completer;
    return "ListFuture[" + this + "]";
  }

  @Override
  public ListenableFuture call() throws IOException, JSONException {
    ((Task) payload).call();
    // Runs the task synchronously and, on success, returns an already-completed future holding the
    // shared null result; a thrown exception leaves the method instead.
    return ImmediateFuture.NULL_RESULT;
  }

  @Override
  public Object get() {
    // Resolves audio settings from the spec. Source and format come from AudioConfigUtil, and a
    // channel count of -1 falls back to 1. An unspecified sample-rate range falls back to 44100
    // Hz; otherwise AudioConfigUtil picks the rate from the range, channel count, format and the
    // range's upper bound.
    AudioSpec spec = (AudioSpec) payload;
    int audioSource = AudioConfigUtil.sourceOf(spec);
    int audioFormat = AudioConfigUtil.formatOf(spec);
    int channelCount = spec.channelCount;
    if (channelCount == -1) {
      Logger.d("DefAudioResolver", "Using fallback AUDIO channel count: 1");
      channelCount = 1;
    } else {
      Logger.d("DefAudioResolver", "Using supplied AUDIO channel count: " + channelCount);
    }
    Range sampleRateRange = spec.sampleRate;
    int sampleRate;
    if (AudioSpec.SAMPLE_RATE_UNSPECIFIED.equals(sampleRateRange)) {
      Logger.d("DefAudioResolver", "Using fallback AUDIO sample rate: 44100Hz");
      sampleRate = 44100;
    } else {
      sampleRate = AudioConfigUtil.resolveSampleRate(sampleRateRange, channelCount, audioFormat,
          (Integer) sampleRateRange.getUpper());
      Logger.d("DefAudioResolver", "Using AUDIO sample rate resolved from AudioSpec: " + sampleRate + "Hz");
    }
    List defaults = AudioSettings.COMMON_SAMPLE_RATES;
    SettingsBuilder builder = new SettingsBuilder(8, false);
    Integer unset = -1;
    builder.audioSource = unset;
    builder.sampleRate = unset;
    builder.channelCount = unset;
    builder.audioFormat = unset;
    builder.audioSource = audioSource;
    builder.audioFormat = audioFormat;
    builder.channelCount = channelCount;
    builder.sampleRate = sampleRate;
    return builder.build();
  }

  @Override
  public void notifyStarted() {
    // Unlike setListener, this does not replace the listener; it only reports the display to
    // whichever listener is set.
    RenderSurfaceState holder = (RenderSurfaceState) payload;
    SurfaceDisplayListener listener = holder.listener;
    if (listener != null) {
      listener.onDisplayed(holder.token);
    }
  }

  /**
   * Sends with no reply callback; sendBinaryMessageWithReply is the variant that passes one.
   */
  @Override
  public void sendBinaryMessage(String channel, ByteBuffer data) {
    ((DartMessenger) payload).send(channel, data, null);
  }

  @Override
  public void onError(VideoFrameProcessingException error) {
    // Each frame-processor callback hands its work to the encoder's executor instead of acting on
    // the calling thread, so encoder-side handling runs in that executor's order.
    VideoEncoder encoder = (VideoEncoder) payload;
    encoder.executor.execute(new ErrorTask(18, encoder, error));
  }

  @Override
  public void onOutputSizeChanged(int width, int height) {
    ((VideoEncoder) payload).executor.execute(new OutputSizeTask(this, width, height, 1));
  }

  @Override
  public void onOutputFrameRateChanged(float rate) {
    ((VideoEncoder) payload).executor.execute(new FrameRateTask(this, rate, 0));
  }

  @Override
  public void onOutputFrameAvailableForRendering(long presentationTimeUs, boolean isStream) {
    // A presentation time of exactly 0 marks the first frame as seen. lastTimestamp is updated
    // right away on the calling thread, before the queued FrameTask runs.
    if (presentationTimeUs == 0) {
      ((VideoEncoder) payload).firstFrameSeen = true;
    }
    VideoEncoder encoder = (VideoEncoder) payload;
    encoder.lastTimestamp = presentationTimeUs;
    encoder.executor.execute(new FrameTask(this, presentationTimeUs, isStream, 0));
  }

  @Override
  public void onSuccess(Object result) {
    switch (kind) {
      case 9:
        List encodings = (List) result;
        Logger.d("Recorder", "Encodings end successfully.");
        Recorder recorder = (Recorder) payload;
        // The encodings list is not used. The recorder finishes with whatever error and count it
        // already holds.
        recorder.finish(recorder.pendingError, recorder.pendingCount);
        break;

      case 12:
        ((CountDownLatch) payload).countDown();
        break;

      // For other kinds, result is an InputBuffer acquired for the encoder. The buffer is stamped
      // with the current clock time and marked submitted, and a completion callback (Action 20) is
      // attached to run on the encoder's executor.
      default:
        InputBuffer inputBuffer = (InputBuffer) result;
        EncoderImpl encoder = (EncoderImpl) payload;

        // Calling getClass here only forces a NullPointerException when owner is null.
        encoder.owner.getClass();
        long timestampNs = Clock.nanoTime();

        // A true state means the buffer was already submitted or canceled. The check is repeated
        // after the timestamp is stored, so a change that happens between the two steps is still
        // rejected.
        if (inputBuffer.state.get()) {
          throw new IllegalStateException("The buffer is submitted or canceled.");
        }
        // A negative clock reading throws IllegalArgumentException before it can be stored.
        Preconditions.checkArgument(timestampNs >= 0);
        inputBuffer.timestamp = timestampNs;
        if (inputBuffer.state.get()) {
          throw new IllegalStateException("The buffer is submitted or canceled.");
        }
        inputBuffer.submitted = true;
        inputBuffer.submit();
        // The wrapper keeps a cancel of the callback's future from canceling the buffer's own
        // future.
        Futures.addCallback(
            Futures.nonCancellationPropagating(inputBuffer.future),
            new Action(20, this),
            encoder.executor
        );
        break;
    }
  }

  @Override
  public void onCanceled() {
    ((CountDownLatch) payload).countDown();
  }

  @Override
  public void onFailure(Throwable t) {
    switch (kind) {
      case 9:
        // The recorder must have an in-progress recording, or checkState throws
        // IllegalStateException. The finish code is 8 when no stop reason was recorded and 6 when
        // one was.
        Recorder recorder = (Recorder) payload;
        Preconditions.checkState(recorder.currentRecording != null, "In-progress recording shouldn't be null");
        recorder.currentRecording.getClass();
        Logger.d("Recorder", "Encodings end with error: " + t);
        recorder.finish(t, recorder.stopReason == null ? 8 : 6);
        break;

      // Other kinds report the failure to acquire an input buffer to the encoder, passing the
      // cause along.
      default:
        ((EncoderImpl) payload).fail("Unable to acquire InputBuffer.", 0, t);
        break;
    }
  }

  @Override
  public void setMessageHandler(String channel, MessageReply handler) {
    ((DartMessenger) payload).setMessageHandler(channel, handler);
  }

  @Override
  public Object invoke(Object first, Object second) {
    // Ignores the first argument and applies the one-argument function to the second.
    return ((Function1) payload).invoke(second);
  }

  @Override
  public void onFailure(Exception e) {
    ((CountDownLatch) payload).countDown();
  }

  @Override
  public void setListener(SurfaceDisplayListener listener) {
    // Before the replacement, the previous listener is told the surface is no longer displayed.
    // The new listener hears nothing until notifyStarted.
    RenderSurfaceState holder = (RenderSurfaceState) payload;
    SurfaceDisplayListener previous = holder.listener;
    if (previous != null) {
      previous.onNoLongerDisplayed(holder.token);
    }
    holder.listener = listener;
  }

  @Override
  public void postStart() {
    ((VideoEncoder) payload).executor.execute(new TaskRunnable(15, this));
  }

  @Override
  public void sendBinaryMessageWithReply(String channel, ByteBuffer data, BinaryReply reply) {
    ((DartMessenger) payload).send(channel, data, reply);
  }

  /** Estimates the module size from the black/white/black runs measured in both directions between two points. */
  public float estimateModuleSize(Point from, Point to) {
    int fromX = (int) from.x;
    int fromY = (int) from.y;
    int toX = (int) to.x;
    int toY = (int) to.y;
    // Measures the line in both directions, and each pass is taken to span seven modules. When
    // both passes succeed the sum is divided by 14; for example, 35 and 35 give 5. A NaN pass is
    // dropped, and if both are NaN the result is NaN.
    float forward = measureSymmetric(fromX, fromY, toX, toY);
    float backward = measureSymmetric(toX, toY, fromX, fromY);
    if (Float.isNaN(forward)) {
      return backward / 7.0f;
    }
    if (Float.isNaN(backward)) {
      return forward / 7.0f;
    }
    return (forward + backward) / 14.0f;
  }

  /**
   * Walks a Bresenham line from the start toward the end, swapping x and y when the line is
   * steeper than 45 degrees so that x advances by one pixel per step. The state rises on each
   * colour change: 0 while in black, 1 at the first white pixel, 2 at the next black pixel. At the
   * white pixel after that, it returns the distance walked.
   */
  public float measureSide(int fromX, int fromY, int toX, int toY) {
    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
    if (steep) {
      int temp = fromX;
      fromX = fromY;
      fromY = temp;

      temp = toX;
      toX = toY;
      toY = temp;
    }

    int dx = Math.abs(toX - fromX);
    int dy = Math.abs(toY - fromY);
    int error = -dx / 2;
    int xStep = fromX < toX ? 1 : -1;
    int yStep = fromY < toY ? 1 : -1;

    int state = 0;
    int xLimit = toX + xStep;
    for (int x = fromX, y = fromY; x != xLimit; x += xStep) {
      int realX = steep ? y : x;
      int realY = steep ? x : y;

      if (state == 1 == ((BitMatrix) payload).get(realX, realY)) {
        if (state == 2) {
          return MathUtils.distance(x, y, fromX, fromY);
        }
        state++;
      }

      error += dy;
      if (error > 0) {
        // The walk stops once y has reached its end and would step again, which can happen before
        // x reaches xLimit.
        if (y == toY) {
          break;
        }
        y += yStep;
        error -= dx;
      }
    }

    // Reaching the end while still in the last black run counts that run as ending one step past
    // the line; any other state gives NaN.
    return (state == 2 ? MathUtils.distance(xLimit, toY, fromX, fromY) : Float.NaN);
  }

  public float measureSymmetric(int fromX, int fromY, int toX, int toY) {
    BitMatrix image = (BitMatrix) payload;

    float firstSide = measureSide(fromX, fromY, toX, toY);
    float extendedRatioX = 1.0f;

    // Mirrors the line through the start and scales the mirrored end back toward the start until
    // it lies inside the image. For example, from (10,10) to (30,20) gives x -10, clamped to 0
    // with ratio 0.5, so y becomes 10 - 10 × 0.5 = 5.
    int extendedEndX = fromX - (toX - fromX);
    if (extendedEndX < 0) {
      extendedRatioX = fromX / (float) (fromX - extendedEndX);
      extendedEndX = 0;
    } else if (extendedEndX >= image.width) {
      extendedRatioX = (image.width - 1 - fromX) / (float) (extendedEndX - fromX);
      extendedEndX = image.width - 1;
    }
    float extendedRatioY = 1.0f;

    int extendedEndY = (int) (fromY - (toY - fromY) * extendedRatioX);

    if (extendedEndY < 0) {
      extendedRatioY = fromY / (float) (fromY - extendedEndY);
      extendedEndY = 0;
    } else if (extendedEndY >= image.height) {
      extendedRatioY = (image.height - 1 - fromY) / (float) (extendedEndY - fromY);
      extendedEndY = image.height - 1;
    }
    // X is rescaled by the y clamp ratio so the mirrored end stays on the same line; the start
    // pixel is counted by both sides, hence the minus one below.
    extendedEndX = (int) (fromX + (extendedEndX - fromX) * extendedRatioY);

    float secondSide = measureSide(fromX, fromY, extendedEndX, extendedEndY);
    return firstSide + secondSide - 1.0f;
  }

  public Candidate findAlignment(float moduleSize, int estAlignX, int estAlignY, float allowanceFactor) throws NotFoundException {
    // Searches a box of half-width allowanceFactor × moduleSize around the estimate, clipped to
    // the image. If either side is shorter than three modules, NotFoundException is thrown. For
    // example, module 4 and factor 4 give allowance 16, so an x estimate of 10 yields columns 0 to
    // 26.
    int allowance = (int) (allowanceFactor * moduleSize);
    int minOriginX = Math.max(0, estAlignX - allowance);
    int maxOriginX = Math.min(((BitMatrix) payload).width - 1, estAlignX + allowance);
    if (maxOriginX - minOriginX < moduleSize * 3) {
      throw NotFoundException.create();
    }
    int minOriginY = Math.max(0, estAlignY - allowance);
    int maxOriginY = Math.min(((BitMatrix) payload).height - 1, estAlignY + allowance);
    if (maxOriginY - minOriginY < moduleSize * 3) {
      throw NotFoundException.create();
    }

    BitMatrix image = (BitMatrix) payload;
    PatternScanner finder = new PatternScanner(image, minOriginX, minOriginY, maxOriginX - minOriginX, maxOriginY - minOriginY, moduleSize);

    int startX = finder.startX;
    int boxWidth = finder.width;
    int startY = finder.startY;
    int boxHeight = finder.height;

    // We are looking for black/white/black modules in 1:1:1 ratio;
    // this tracks the number of black/white/black modules seen so far
    int[] stateCount = new int[3];
    // Rows are visited from the middle outward: for boxHeight 10 the offsets are 5, 4, 6, 3, 7 and
    // so on, ending at 0, so rows near the estimate are tried first.
    for (int iGen = 0; iGen < boxHeight; iGen++) {
      // Search from middle outwards
      int i = boxHeight / 2 + ((iGen & 0x01) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2));
      int y = startY + i;
      stateCount[0] = 0;
      stateCount[1] = 0;
      stateCount[2] = 0;
      int j = startX;
      // Burn off leading white pixels before anything else; if we start in the middle of
      // a white run, it doesn't make sense to count its length, since we don't know if the
      // white run continued to the left of the start point
      while (j < startX + boxWidth && !image.get(j, y)) {
        j++;
      }
      int currentState = 0;
      while (j < startX + boxWidth) {
        if (image.get(j, y)) {
          // Black pixel
          if (currentState == 1) {
            // Counting black pixels
            stateCount[1]++;
          } else {
            // Black, white, and finally Black pixel?
            if (currentState == 2) {
              // A winner?
              if (finder.isValid(stateCount)) {
                Candidate confirmed = finder.confirm(y, j, stateCount);
                if (confirmed != null) {
                  return confirmed;
                }
              }
              // Move to next black pattern
              stateCount[0] = stateCount[2];
              stateCount[1] = 1;
              stateCount[2] = 0;
              currentState = 1;
            } else {
              stateCount[++currentState]++;
            }
          }
        } else {
          // White pixel
          if (currentState == 1) {
            // Counting black pixels
            currentState++;
          }
          stateCount[currentState]++;
        }
        j++;
      }
      // A pattern whose last run reaches the box edge is still checked, with the box's right edge
      // used as the end column.
      if (finder.isValid(stateCount)) {
        Candidate confirmed = finder.confirm(y, startX + boxWidth, stateCount);
        if (confirmed != null) {
          return confirmed;
        }
      }
    }

    // When no row confirmed a center, the first entry of the scanner's possibleCenters is
    // returned; an empty list gives NotFoundException.
    ArrayList centers = finder.possibleCenters;
    if (centers.isEmpty()) {
      throw NotFoundException.create();
    } else {
      return (Candidate) centers.get(0);
    }
  }

  public Bitmap decodeBitmap(ByteBuffer buffer, DecodeOptions options) {
    ImageDecoder.Source source = ImageDecoder.createSource(buffer);

    try {
      // An IOException from decoding is logged and turned into a null return, so callers must
      // check for null.
      return ImageDecoder.decodeBitmap(source, new HeaderListener(this));
    } catch (IOException e) {
      Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
      return null;
    }
  }

  public List parseCaptionTracks(EsInfo esInfo) {
    List captionTracks = (List) payload;

    ParsableByteArray tracks = new ParsableByteArray(esInfo.descriptorBytes);

    // Descriptors are laid out as a type byte, a length byte and a body. Only type 134 bodies are
    // parsed, and every other type is skipped by its length. Each matching descriptor replaces the
    // result with a new list, so the tracks of the last one are returned; with none, the payload
    // list is returned.
    while (tracks.bytesLeft() > 0) {
      int type = tracks.readUnsignedByte();
      int numBytesOfTrackData = tracks.readUnsignedByte();
      int nextTrackOffset = tracks.position + numBytesOfTrackData;

      if (type != 134) {
        tracks.setPosition(nextTrackOffset);
        continue;
      }

      captionTracks = new ArrayList<>();
      // The low five bits give the track count; for example, 0xE2 means 2 tracks.
      int numberOfTracks = tracks.readUnsignedByte() & 0x1F;
      for (int i = 0; i < numberOfTracks; i++) {

        // Each track entry is six bytes: a three-byte language code, a service byte, a flags byte
        // and one skipped byte.
        String languageCode = tracks.readString(3, StandardCharsets.UTF_8);

        int captionServiceByte = tracks.readUnsignedByte();
        boolean isDigital = (captionServiceByte & 0x80) != 0;

        int captionServiceNumber;
        String mimeType;

        // A set top bit selects CEA-708, with the service number in the low six bits (0x85 gives
        // service 5); a clear top bit means CEA-608 on channel 1.
        if (isDigital) {
          captionServiceNumber = captionServiceByte & 0x3F;
          mimeType = "application/cea-708";
        } else {
          captionServiceNumber = 1;
          mimeType = "application/cea-608";
        }

        int captionFlags = tracks.readUnsignedByte();
        tracks.skipBytes(1);

        boolean isDefaultTrack;
        List initData;

        // For CEA-708, flag bit 0x40 marks the default track and is passed as a single byte of
        // initialization data; CEA-608 tracks get no initialization data.
        if (isDigital) {
          isDefaultTrack = (captionFlags & 0x40) != 0;
          initData = Collections.singletonList(isDefaultTrack ? new byte[] {1} : new byte[] {0});
        } else {
          initData = null;
        }

        androidx.media3.common.Format.Builder trackFormat = new androidx.media3.common.Format.Builder();
        trackFormat.sampleMimeType = MimeTypes.normalizeMimeType(mimeType);
        trackFormat.language = languageCode;
        trackFormat.accessibilityChannel = captionServiceNumber;
        trackFormat.initializationData = initData;
        captionTracks.add(new androidx.media3.common.Format(trackFormat));
      }

      // Seeking to the declared end keeps parsing aligned even when the length covers more or
      // fewer bytes than were read.
      tracks.setPosition(nextTrackOffset);
    }

    return captionTracks;
  }

  @Override
  public String toString() {
    // Kind 22 shows the wrapped task's text; other kinds use Object's default, which also feeds
    // the label returned by attachCompleter.
    switch (kind) {
      case 22:
        return ((Task) payload).toString();
      default:
        return super.toString();
    }
  }
}
