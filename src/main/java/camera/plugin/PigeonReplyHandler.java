package camera.plugin;

import kotlin.jvm.functions.Function1;

import androidx.media3.common.VideoSize;

import app.audio.UxPlugin;

import app.camera.effects.AppliedFlag;
import app.camera.effects.DisabledFlag;
import app.camera.effects.EffectsFailure;
import app.camera.effects.EffectResult;
import app.camera.effects.FailureResult;

import io.flutter.plugin.common.MethodChannel;

import errors.ErrorInfo;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import ux.video.Disposed;
import ux.video.Failed;
import ux.video.PrepareResult;
import ux.video.Ready;
import results.ResultExtensions;

// Completes a method-call result from the outcome a callback receives. [kind] selects how
// the outcome is read:
//  - 0: recorder result, answered with `null`,
//  - 1: recorder result, answered with `{'path'}`,
//  - 2: picture result, answered with `{'path'}`,
//  - 3: effects reply: disabled → `false`, applied → `null`, failure → error,
//  - 4: optional error: none → `null`, otherwise its code and message,
//  - otherwise: video prepare result: ready → `{'size', 'durationMs', 'rotationQuarterTurns'}`,
//    failed or disposed → error.
public final class PigeonReplyHandler implements Function1 {

    public final MethodChannel.Result reply;
    public final int kind;

    public PigeonReplyHandler(MethodChannel.Result reply, int kind) {
        this.reply = reply;
        this.kind = kind;
    }

    /**
     * This constructor always selects the effects-reply kind; the plugin argument is not stored.
     */
    public PigeonReplyHandler(UxPlugin plugin, MethodChannel.Result reply) {
        this.reply = reply;
        this.kind = 3;
    }

    @Override
    public final Object invoke(Object outcome) {
        // Every branch answers the reply exactly once or throws, and returns the same unit value.
        switch (kind) {
            case 0: {
                Throwable throwable = ResultExtensions.exceptionOrNull(outcome);
                if (throwable == null) {
                    reply.success(null);
                } else {
                    reply.error("recorder_failed", throwable.getLocalizedMessage(), null);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Throwable throwable = ResultExtensions.exceptionOrNull(outcome);
                if (throwable == null) {
                    reply.success(MapsKt.mapOf(new Pair("path", outcome)));
                } else {
                    reply.error("recorder_failed", throwable.getLocalizedMessage(), null);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Throwable throwable = ResultExtensions.exceptionOrNull(outcome);
                if (throwable == null) {
                    reply.success(MapsKt.mapOf(new Pair("path", outcome)));
                } else {
                    reply.error("take_picture_failed", throwable.getLocalizedMessage(), null);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                EffectResult effectsReply = (EffectResult) outcome;
                if (effectsReply instanceof DisabledFlag) {
                    reply.success(Boolean.FALSE);
                } else if (effectsReply instanceof AppliedFlag) {
                    reply.success(null);
                } else {
                    if (!(effectsReply instanceof FailureResult)) {
                        // A reply type other than the three handled ones throws instead of leaving
                        // the call unanswered.
                        throw new NoWhenBranchMatchedException();
                    }
                    EffectsFailure effectsFailure = ((FailureResult) effectsReply).failure;
                    reply.error(effectsFailure.code, effectsFailure.message, null);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ErrorInfo error = (ErrorInfo) outcome;
                // A null outcome means success and is answered with null.
                if (error == null) {
                    reply.success(null);
                } else {
                    reply.error(error.code, error.message, null);
                }
                return Unit.INSTANCE;
            }
            default: {
                PrepareResult prepared = (PrepareResult) outcome;
                if (prepared instanceof Ready) {
                    Ready ready = (Ready) prepared;
                    VideoSize size = ready.size;
                    Pair[] readyFields = new Pair[3];
                    Pair[] sizeFields = new Pair[2];
                    // Width and height are sent as doubles: a 1920x1080 size gives {width: 1920.0,
                    // height: 1080.0}.
                    sizeFields[0] = new Pair("width", Double.valueOf((double) size.width));
                    sizeFields[1] = new Pair("height", Double.valueOf((double) size.height));
                    readyFields[0] = new Pair("size", MapsKt.mapOf(sizeFields));
                    readyFields[1] = new Pair("durationMs", ready.durationMs);
                    // Rotation is always reported as 0 quarter turns.
                    readyFields[2] = new Pair("rotationQuarterTurns", 0);
                    reply.success(MapsKt.mapOf(readyFields));
                } else if (prepared instanceof Failed) {
                    String message = ((Failed) prepared).error.getMessage();
                    reply.error(
                        "decode_failed",
                        message == null ? "ExoPlayer prepare failed" : message,
                        null
                    );
                } else {
                    // Disposed is matched by equals against its single instance; any other
                    // unrecognized result throws.
                    if (!prepared.equals(Disposed.INSTANCE)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    reply.error("disposed", "player disposed before it was ready", null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
