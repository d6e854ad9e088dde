/*
 * Attaches API logging to an observable of Retrofit responses. Successful responses are reported
 * and passed on, while errors are reported and then re-emitted unchanged so subscribers still
 * receive them.
 */
package cn.raldelor.mwboss.rest2.interceptor;

import cn.raldelor.mwboss.report.bean.api.ApiLogDataHelper;
import cn.raldelor.mwboss.rest2.rxadapter.RxAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiLogTransformer implements RxAdapter.ResponseTransformer {

	@Override
	public <R> Observable<Response<R>> adapt(Observable<Response<R>> upstream) {

		return upstream.map(new Function<Response<R>, Response<R>>() {
			@Override
			public Response<R> apply(Response<R> response) throws Exception {
				logSuccess(response);
				return response;
			}

			public Response<R> logSuccess(Response<R> response) throws Exception {
				// A non-2xx Response that arrives as a value rather than as an error is passed on
				// without a report.
				if (response.isSuccessful()) {
					// success
					ApiLogDataHelper.report(response.raw().request(), response, null);
				}

				return response;
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Response<R>>>() {
			@Override
			public ObservableSource<? extends Response<R>> apply(Throwable throwable) throws Exception {
				// An HttpException carries the response, so its raw request can be logged; any
				// other error is reported with neither request nor response.
				if (throwable instanceof HttpException) {
					HttpException e = (HttpException) throwable;

					Response<?> response = e.response();
					ApiLogDataHelper.report(response.raw().request(), response, e);
				} else {
					// non-HTTP error
					ApiLogDataHelper.report(null, null, (Exception) throwable);
				}

				return Observable.error(throwable);
			}
		});
	}
}
