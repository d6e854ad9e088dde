/*
 * Lets Retrofit service methods return Task<Foo>: get builds a TaskCallAdapter for such return
 * types, and adapt runs the call synchronously on the given executor. The call completes a
 * TaskCompletionSource with the body, an HttpException or the thrown error. While the call runs, a
 * RequestCapture is registered on the GzipInterceptor, so the request as it finally leaves OkHttp
 * can be reported to ApiLogDataHelper with the response or exception. setInterceptor has to run
 * before Retrofit asks for adapters, because each adapter keeps the interceptor it was given at
 * that point.
 */
package cn.raldelor.mwboss.rest2.calladapter;

import android.text.TextUtils;

import cn.raldelor.mwboss.report.bean.api.ApiLogDataHelper;
import cn.raldelor.mwboss.rest2.bolts.Task;
import cn.raldelor.mwboss.rest2.bolts.TaskCompletionSource;
import cn.raldelor.mwboss.rest2.interceptor.GzipInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TaskCallAdapterFactory extends CallAdapter.Factory {

	private Executor executor;
	private GzipInterceptor interceptor;

	public TaskCallAdapterFactory(Executor executor) {
		this.executor = executor;
	}

	public static TaskCallAdapterFactory create(Executor executor) {
		if (executor == null) {
			throw new NullPointerException("executor == null");
		}
		return new TaskCallAdapterFactory(executor);
	}

	public void setInterceptor(GzipInterceptor interceptor) {
		this.interceptor = interceptor;
	}
	//为Task返回值类型提供CallAdapter
	@Override
	public CallAdapter<?, ?> get(Type returnType,
						 Annotation[] annotations,
						 Retrofit retrofit) {

		// Returning null tells Retrofit this factory doesn't handle the type, so other call
		// adapter factories get a chance.
		if (getRawType(returnType) != Task.class) {
			return null;
		}

		if (!(returnType instanceof ParameterizedType)) {
			throw new IllegalArgumentException(
					"Task return type must be parameterized"
					+ " as Task<Foo> or Task<? extends Foo>");
		}
		// For Task<? extends Foo> the upper bound Foo becomes the type the converters must
		// produce.
		Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);

		return new TaskCallAdapter<>(executor, responseType, interceptor);
	}

	/**
	 * Remembers the last request seen by the interceptor whose final path segment equals the given
	 * one, e.g. "user.login" for .../api/user.login; for a URL ending in '/' that segment is the
	 * empty string.
	 */
	static class RequestCapture implements GzipInterceptor.RequestListener {

		private Request request;
		private String path;

		public RequestCapture(String path) {
			this.path = path;
		}

		@Override
		public void onRequest(Request request) {
			List<String> segments = request.url().pathSegments();
			String path = segments.get(segments.size() - 1);
			if (TextUtils.equals(this.path, path)) {
				this.request = request;
			}
		}

		public Request getRequest() {
			return request;
		}
	}

	private static class TaskCallAdapter<R> implements CallAdapter<R, Task<R>> {
		private Executor executor;
		private final Type responseType;
		private GzipInterceptor interceptor;

		TaskCallAdapter(Executor executor,
						Type responseType,
						GzipInterceptor interceptor) {
			this.executor = executor;
			this.responseType = responseType;
			this.interceptor = interceptor;
		}

		@Override
		public Type responseType() {
			return responseType;
		}

		@Override
		public Task<R> adapt(final Call<R> call) {
			final TaskCompletionSource<R> completionSource = new TaskCompletionSource<>();

			executor.execute(new Runnable() {
				@Override
				public void run() {

					List<String> segments = call.request().url().pathSegments();
					String path = segments.get(segments.size() - 1);
					RequestCapture requestCapture = new RequestCapture(path);

					Exception exception = null;
					Response<R> response = null;
					try {
						// The listener is added before execute so the interceptor sees it during
						// this call, and it is removed afterwards whether the call succeeded or
						// threw.
						interceptor.addRequestListener(requestCapture);
						response = call.execute();
						completeTask(response, completionSource);
					} catch (final Exception e) {
						exception = e;
						completionSource.setError(e);
					}

					interceptor.removeRequestListener(requestCapture);

					// The captured request is null if no request with a matching last segment
					// passed the interceptor; response is null when execute threw.
					ApiLogDataHelper.report(requestCapture.getRequest(), response, exception);
				}
			});

			return completionSource.getTask();
		}

		private <R> void completeTask(Response<R> response,
									  TaskCompletionSource<R> completionSource) {
			try {
				if (response.isSuccessful()) {
					completionSource.setResult(response.body());
				} else {
					completionSource.setError(new HttpException(response));
				}
			} catch (final CancellationException e) {
				completionSource.setCancelled();
			} catch (final Exception e) {
				completionSource.setError(e);
			}
		}

	}

}
