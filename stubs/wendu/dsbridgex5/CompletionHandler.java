// Stand-in for DSBridge-X5's wendu.dsbridgex5.CompletionHandler (JitPack only, not served by Maven Central):
// the handler a page's asynchronous call is answered through. DSBridge finds an asynchronous method by this
// parameter type; complete(value) answers and ends the call, setProgressData(value) answers and keeps it open.
package wendu.dsbridgex5;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
