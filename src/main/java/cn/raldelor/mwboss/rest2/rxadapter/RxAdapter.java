/*
 * Wraps Retrofit's RxJava 2 adapter so every Observable endpoint's response stream passes through
 * one shared ResponseTransformer before callers get bodies. get asks the delegate for an
 * Observable of full Responses and turns unsuccessful ones into errors. It hands that stream to
 * the transformer, then maps each Response to its body. The transformer therefore sees status and
 * headers, and anything it does applies to every endpoint, while the endpoints stay declared as
 * Observable of the body type.
 */
package cn.raldelor.mwboss.rest2.rxadapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters (Retrofit's) whose Observable of responses passes through a
 * {@link ResponseTransformer} first. Only Observable return types are handled.
 */
public class RxAdapter extends CallAdapter.Factory {

    /**
     * Implementations receive only successful responses, plus errors such as HttpException, and
     * must return a stream of the same Response type.
     */
    public interface ResponseTransformer {
        <R> Observable<Response<R>> adapt(Observable<Response<R>> upstream);
    }

    private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.create();
    private final ResponseTransformer transformer;

    private RxAdapter(ResponseTransformer transformer) {
        this.transformer = transformer;
    }

    public static CallAdapter.Factory create(ResponseTransformer transformer) {
        return new RxAdapter(transformer);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit tries
        // the next factory; a raw Observable also lands here.
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // For Observable<User> this is User; for Observable<? extends User> it is the upper bound,
        // User.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // The delegate adapts to Observable<Response<body>>; a non-2xx response becomes
        // retrofit2.HttpException (as in Retrofit) before the transformer sees the stream, and
        // the bodies are handed on after it.
        final CallAdapter<Object, Object> responses = (CallAdapter<Object, Object>) delegate.get(
                new Parameterized(Observable.class, new Parameterized(Response.class, bodyType)), annotations, retrofit);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                // Reports the body type, not Response, so Retrofit picks a converter for User
                // itself.
                return bodyType;
            }

            @Override
            public Object adapt(retrofit2.Call<Object> call) {
                Observable<Response<Object>> upstream = ((Observable<Response<Object>>) responses.adapt(call))
                        .map(new Function<Response<Object>, Response<Object>>() {
                            @Override
                            public Response<Object> apply(Response<Object> response) throws Exception {
                                if (!response.isSuccessful()) throw new HttpException(response);
                                return response;
                            }
                        });
                return transformer.adapt(upstream).map(new Function<Response<Object>, Object>() {
                    @Override
                    public Object apply(Response<Object> response) throws Exception {
                        return response.body();
                    }
                });
            }
        };
    }

    /**
     * A one-argument ParameterizedType built at runtime, because Observable<Response<T>> cannot be
     * written as a type literal when T is known only here; it has no owner type.
     */
    private static final class Parameterized implements ParameterizedType {
        private final Type raw;
        private final Type arg;

        Parameterized(Type raw, Type arg) {
            this.raw = raw;
            this.arg = arg;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{arg};
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
