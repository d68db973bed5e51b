package tasks;

import android.os.Handler;
import android.util.Log;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import app.audio.ErrorReply;
import app.audio.ProbePlugin;
import app.audio.ResultReply;
import app.audio.ScannerPlatformView;
import app.audio.SecureStorePlugin;
import app.scheduler.CallbackDispatcher;

import futures.ProviderFuture;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * A job that a plugin hands to an executor, chosen by kind:
 * <ul>
 * <li>2: an "ux/image_probe" job (first: the work, second: the ProbePlugin, third: the result). It
 * runs the work and answers its map (or null) through ResultReply, or "probe_failed" when the work
 * throws.</li>
 * <li>4: a "ux/secure_store" job (first: the work, second: the SecureStorePlugin, third: the
 * result). It runs the work and answers its value, or ErrorReply's default mode ("store_failed"
 * with the failure's class name) when the work throws.</li>
 * <li>3: a "ux/scanner" view (first) once its camera provider future (second) is done: binds a
 * preview into the view and a QR analysis of the frames on the view's executor to the lifecycle
 * owner (third), and keeps both for dispose. A view disposed meanwhile binds nothing. Runs on the
 * main thread.</li>
 * </ul>
 * Replies are posted on the main thread (the image probe's handler, or the secure store's).
 */
public final class PluginJob implements Runnable {
	/** An ErrorReply mode without a case of its own: "store_failed" with the failure's class name. */
	private static final int STORE_FAILED = 6;

	public final Object first;
	public final Object second;
	public final Object third;
	public final int kind;

	public PluginJob(Object first, Object second, Object third, int kind) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 2: {
				Function0 work = (Function0) this.first;
				MethodChannel.Result result = (MethodChannel.Result) this.third;
				Handler handler = ((ProbePlugin) this.second).handler;
				Object value;
				try {
					value = work.invoke();
				} catch (Throwable t) {
					String message = t.getMessage();
					String reported = message != null ? message : t.toString();
					handler.post(() -> result.error("probe_failed", reported, null));
					return;
				}
				handler.post(new ResultReply(result, (Map) value, 0));
				return;
			}
			case 4: {
				Function0 work = (Function0) this.first;
				Handler handler = ((SecureStorePlugin) this.second).mainHandler;
				MethodChannel.Result result = (MethodChannel.Result) this.third;
				Object value;
				try {
					value = work.invoke();
				} catch (Throwable t) {
					handler.post(new ErrorReply(result, t, STORE_FAILED));
					return;
				}
				handler.post(() -> result.success(value));
				return;
			}
			case 3: {
				ScannerPlatformView view = (ScannerPlatformView) this.first;
				if (view.disposed) return;
				ProcessCameraProvider provider;
				try {
					provider = ((ProviderFuture) this.second).get();
				} catch (Exception e) {
					Log.e("UxScanner", "camera provider unavailable", e);
					return;
				}
				Preview preview = new Preview.Builder().build();
				preview.setSurfaceProvider(view.barcodeView.getSurfaceProvider());
				ImageAnalysis analysis = new ImageAnalysis.Builder().build();
				analysis.setAnalyzer(view.executor, new CallbackDispatcher(3, view));
				provider.bindToLifecycle((LifecycleOwner) this.third, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
				view.cameraProvider = provider;
				view.boundUseCases = new UseCase[] {preview, analysis};
				return;
			}
			default:
				throw new IllegalStateException("no job of kind " + this.kind);
		}
	}
}
