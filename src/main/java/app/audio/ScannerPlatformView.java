/*
 * Hosts a camera preview for QR scanning inside a platform view. The constructor sets up the
 * preview, a single-thread executor and a QR-only reader, then asks for the camera provider and
 * hands binding to a job that runs on the main thread once the provider is ready. dispose tears
 * this down and marks the instance disposed.
 */
package app.audio;

import android.content.Context;
import android.view.View;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import kotlin.collections.CollectionsKt;
import tasks.PluginJob;
import futures.ProviderFuture;
import io.flutter.plugin.platform.PlatformView;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import state.ResultState;
import support.CameraProviderHolder;

/** One live scanner instance. */
public final class ScannerPlatformView implements PlatformView {
	public final PreviewView barcodeView;
	public final ExecutorService executor;
	public final MultiFormatReader barcodeReader;
	public boolean disposed;
	public ResultState pendingResult;
	/** Set once the camera is bound: the provider and the use cases that dispose unbinds. */
	public ProcessCameraProvider cameraProvider;
	public UseCase[] boundUseCases;

	public ScannerPlatformView(Context context, LifecycleOwner lifecycleOwner) {
		Intrinsics.checkNotNullParameter(context, "context");

		PreviewView view = new PreviewView(context);
		// COMPATIBLE mode renders the preview through a TextureView instead of a SurfaceView.
		view.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
		this.barcodeView = view;

		this.executor = Executors.newSingleThreadExecutor();

		MultiFormatReader options = new MultiFormatReader();
		// Only QR codes are listed as possible formats, so the reader ignores other barcode types.
		List formats = CollectionsKt.listOf(BarcodeFormat.QR_CODE);
		options.setHints(MapsKt.mapOf(new Pair<>(DecodeHintType.POSSIBLE_FORMATS, formats)));
		this.barcodeReader = options;

		// Without a lifecycle owner no provider is requested, and this constructor never binds the
		// camera.
		if (lifecycleOwner != null) {
			ResultState initialState = ResultState.IDLE;
			ProviderFuture cameraProviderFuture = CameraProviderHolder.get(context);
			PluginJob boundLifecycle = new PluginJob(this, cameraProviderFuture, lifecycleOwner, 3);
			// The listener runs on the main executor because CameraX use cases must be bound on
			// the main thread.
			cameraProviderFuture.addListener(ContextCompat.getMainExecutor(context), boundLifecycle);
		}
	}

	@Override
	public View getView() {
		return barcodeView;
	}

	/** Unbinds the camera, stops the frame executor and keeps a late provider answer from binding. */
	@Override
	public void dispose() {
		disposed = true;
		ProcessCameraProvider provider = cameraProvider;
		// If the provider never answered, nothing was bound, and only the executor is shut down.
		if (provider != null) provider.unbind(boundUseCases);
		cameraProvider = null;
		boundUseCases = null;
		executor.shutdown();
	}
}
