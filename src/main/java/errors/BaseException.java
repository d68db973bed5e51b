package errors;

import androidx.media3.decoder.DecoderException;

/**
 * The app's base for decoder and renderer failures: a media3 decoder exception, so the decoder can
 * hand it out from its Decoder methods.
 */
public class BaseException extends DecoderException {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
