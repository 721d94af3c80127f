package stubs.billing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.future.FutureKt;

/**
 * Runs one Kotlin suspend call from Java under Robolectric: starts it on the main thread, lets the
 * main looper deliver service callbacks, then returns its result or throws its error.
 */
public final class Suspend {
    public interface Call<T> {
        Object invoke(Continuation<? super T> continuation);
    }

    public static <T> T await(Call<T> call) throws Throwable {
        CompletableFuture<T> future = FutureKt.future(GlobalScope.INSTANCE, Dispatchers.getUnconfined(),
                CoroutineStart.DEFAULT, (scope, continuation) -> call.invoke(continuation));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
}
