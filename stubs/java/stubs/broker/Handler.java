// Stand-in broker server (stubs/, not the broker's real server): one request kind's handler.
package stubs.broker;

/** Answers one tc_mfuncno/tc_sfuncno; BrokerServer.register puts it into the dispatcher. */
public interface Handler {
    Reply handle(Request request) throws Exception;
}
