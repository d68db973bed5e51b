/*
 * libffmpegJNI: the software H.264 decoder behind io.cyvonor.ux.video.ffmpeg.FfmpegLibrary and
 * FfmpegVideoDecoder, on the system's libavcodec.
 *
 * Return codes of SendPacket: 0 sent, -1 packet dropped (invalid data), -2 fatal.
 * Return codes of ReceiveFrame: 0 frame written, -1 no frame yet, -2 fatal, -3 no more frames.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#include <stdio.h>

#include <libavcodec/avcodec.h>
#include <libavutil/error.h>
#include <libavutil/imgutils.h>
#include <libavutil/pixdesc.h>

#define LOG_TAG "ffmpegJNI"
#define log_message(...) (fprintf(stderr, LOG_TAG ": " __VA_ARGS__), fputc('\n', stderr))

#define SEND_DROPPED -1
#define SEND_FATAL -2
#define RECEIVE_AGAIN -1
#define RECEIVE_FATAL -2
#define RECEIVE_END -3

#define COLORSPACE_UNKNOWN 0
#define COLORSPACE_BT601 1
#define COLORSPACE_BT709 2
#define COLORSPACE_BT2020 3

static void log_error(const char *function, int error) {
	char text[AV_ERROR_MAX_STRING_SIZE];
	av_strerror(error, text, sizeof(text));
	log_message("%s failed: %d (%s)", function, error, text);
}

typedef struct {
	AVCodecContext *codec;
	AVPacket *packet;
	AVFrame *frame;
} DecoderContext;

/* FfmpegLibrary */

JNIEXPORT jint JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegLibrary_ffmpegGetInputBufferPaddingSize(JNIEnv *env, jclass clazz) {
	return (jint) AV_INPUT_BUFFER_PADDING_SIZE;
}

JNIEXPORT jstring JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegLibrary_ffmpegGetVersion(JNIEnv *env, jclass clazz) {
	return (*env)->NewStringUTF(env, av_version_info());
}

JNIEXPORT jboolean JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegLibrary_ffmpegHasDecoder(JNIEnv *env, jclass clazz, jstring codecName) {
	const char *name = (*env)->GetStringUTFChars(env, codecName, NULL);
	if (!name) return JNI_FALSE;
	const AVCodec *codec = avcodec_find_decoder_by_name(name);
	(*env)->ReleaseStringUTFChars(env, codecName, name);
	return codec != NULL ? JNI_TRUE : JNI_FALSE;
}

/* FfmpegVideoDecoder */

static void release_context(DecoderContext *context) {
	if (!context) return;
	av_frame_free(&context->frame);
	av_packet_free(&context->packet);
	avcodec_free_context(&context->codec);
	av_free(context);
}

JNIEXPORT jlong JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoInitialize(JNIEnv *env, jobject thiz, jstring codecName,
		jbyteArray extraData, jint threadCount) {
	const char *name = (*env)->GetStringUTFChars(env, codecName, NULL);
	if (!name) return 0;
	const AVCodec *codec = avcodec_find_decoder_by_name(name);
	(*env)->ReleaseStringUTFChars(env, codecName, name);
	if (!codec) {
		log_message("decoder not found");
		return 0;
	}
	DecoderContext *context = av_mallocz(sizeof(DecoderContext));
	if (!context) return 0;
	context->codec = avcodec_alloc_context3(codec);
	context->packet = av_packet_alloc();
	context->frame = av_frame_alloc();
	if (!context->codec || !context->packet || !context->frame) {
		release_context(context);
		return 0;
	}
	if (extraData) {
		jsize size = (*env)->GetArrayLength(env, extraData);
		context->codec->extradata = av_mallocz(size + AV_INPUT_BUFFER_PADDING_SIZE);
		if (!context->codec->extradata) {
			release_context(context);
			return 0;
		}
		context->codec->extradata_size = size;
		(*env)->GetByteArrayRegion(env, extraData, 0, size, (jbyte *) context->codec->extradata);
	}
	/* 0 lets the decoder choose. Slice threads only, so each packet gives its frame at once. */
	context->codec->thread_count = threadCount;
	context->codec->thread_type = FF_THREAD_SLICE;
	int result = avcodec_open2(context->codec, codec, NULL);
	if (result < 0) {
		log_error("avcodec_open2", result);
		release_context(context);
		return 0;
	}
	return (jlong) (intptr_t) context;
}

JNIEXPORT jint JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoSendPacket(JNIEnv *env, jobject thiz, jlong jContext,
		jobject data, jint length, jlong pts) {
	DecoderContext *context = (DecoderContext *) (intptr_t) jContext;
	uint8_t *bytes = (*env)->GetDirectBufferAddress(env, data);
	if (!context || !bytes) return SEND_FATAL;
	AVPacket *packet = context->packet;
	packet->data = bytes;
	packet->size = length;
	packet->pts = pts;
	int result = avcodec_send_packet(context->codec, packet);
	packet->data = NULL;
	packet->size = 0;
	if (result == 0) return 0;
	if (result == AVERROR_INVALIDDATA || result == AVERROR(EAGAIN)) {
		/* A broken packet, or one the decoder cannot take now, is dropped; the stream goes on. */
		log_error("avcodec_send_packet", result);
		return SEND_DROPPED;
	}
	log_error("avcodec_send_packet", result);
	return SEND_FATAL;
}

JNIEXPORT jint JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoSignalEos(JNIEnv *env, jobject thiz, jlong jContext) {
	DecoderContext *context = (DecoderContext *) (intptr_t) jContext;
	if (!context) return SEND_FATAL;
	int result = avcodec_send_packet(context->codec, NULL);
	if (result == 0 || result == AVERROR_EOF) return 0;
	log_error("avcodec_send_packet(eos)", result);
	return SEND_FATAL;
}

static int colorspace_of(enum AVColorSpace space) {
	switch (space) {
		case AVCOL_SPC_BT470BG:
		case AVCOL_SPC_SMPTE170M:
			return COLORSPACE_BT601;
		case AVCOL_SPC_BT709:
			return COLORSPACE_BT709;
		case AVCOL_SPC_BT2020_NCL:
		case AVCOL_SPC_BT2020_CL:
			return COLORSPACE_BT2020;
		default:
			return COLORSPACE_UNKNOWN;
	}
}

JNIEXPORT jint JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoReceiveFrame(JNIEnv *env, jobject thiz, jlong jContext,
		jobject output) {
	DecoderContext *context = (DecoderContext *) (intptr_t) jContext;
	if (!context) return RECEIVE_FATAL;
	AVFrame *frame = context->frame;
	int result = avcodec_receive_frame(context->codec, frame);
	if (result == AVERROR(EAGAIN)) return RECEIVE_AGAIN;
	if (result == AVERROR_EOF) return RECEIVE_END;
	if (result < 0) {
		log_error("avcodec_receive_frame", result);
		return RECEIVE_FATAL;
	}
	if (frame->format != AV_PIX_FMT_YUV420P && frame->format != AV_PIX_FMT_YUVJ420P) {
		log_message("unsupported pixel format %s",
				av_get_pix_fmt_name(frame->format));
		av_frame_unref(frame);
		return RECEIVE_FATAL;
	}
	int width = frame->width;
	int height = frame->height;
	int yStride = frame->linesize[0];
	int uvStride = frame->linesize[1];
	int uvHeight = (height + 1) / 2;

	jclass outputClass = (*env)->GetObjectClass(env, output);
	jmethodID initForYuvFrame = (*env)->GetMethodID(env, outputClass, "initForYuvFrame", "(IIIII)Z");
	jfieldID dataField = (*env)->GetFieldID(env, outputClass, "data", "Ljava/nio/ByteBuffer;");
	jfieldID timeField = (*env)->GetFieldID(env, outputClass, "timeUs", "J");
	if (!initForYuvFrame || !dataField || !timeField) {
		av_frame_unref(frame);
		return RECEIVE_FATAL;
	}
	jboolean sized = (*env)->CallBooleanMethod(env, output, initForYuvFrame, width, height, yStride, uvStride,
			colorspace_of(frame->colorspace));
	if ((*env)->ExceptionCheck(env) || !sized) {
		av_frame_unref(frame);
		return RECEIVE_FATAL;
	}
	jobject data = (*env)->GetObjectField(env, output, dataField);
	uint8_t *bytes = data ? (*env)->GetDirectBufferAddress(env, data) : NULL;
	if (!bytes) {
		av_frame_unref(frame);
		return RECEIVE_FATAL;
	}
	/* Planes in a row: Y (yStride x height), U and V (uvStride x uvHeight each). */
	memcpy(bytes, frame->data[0], (size_t) yStride * height);
	bytes += (size_t) yStride * height;
	memcpy(bytes, frame->data[1], (size_t) uvStride * uvHeight);
	bytes += (size_t) uvStride * uvHeight;
	memcpy(bytes, frame->data[2], (size_t) uvStride * uvHeight);
	if (frame->best_effort_timestamp != AV_NOPTS_VALUE) {
		(*env)->SetLongField(env, output, timeField, frame->best_effort_timestamp);
	}
	av_frame_unref(frame);
	return 0;
}

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoFlush(JNIEnv *env, jobject thiz, jlong jContext) {
	DecoderContext *context = (DecoderContext *) (intptr_t) jContext;
	if (context) avcodec_flush_buffers(context->codec);
}

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_video_ffmpeg_FfmpegVideoDecoder_ffmpegVideoRelease(JNIEnv *env, jobject thiz, jlong jContext) {
	release_context((DecoderContext *) (intptr_t) jContext);
}
