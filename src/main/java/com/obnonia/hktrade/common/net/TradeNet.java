/*
 * Keeps one socket to the trading server and matches replies to requests by sequence number. send
 * numbers the packet on the caller's thread. The single sender thread then connects if needed,
 * registers a pending entry with a timeout and writes the frame. Each connection gets its own
 * reader thread, which decodes frames and hands them to onReply. onReply removes the pending
 * entry, stores a login reply into the caller's TradeLoginInfo and posts the reply to
 * BasePresenter. Whichever of reply, timeout or disconnect removes a pending entry first wins, so
 * a request gets at most one reply event or one timeout message.
 */
package com.obnonia.hktrade.common.net;

import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.base.HK_DisconnectEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 交易服务器连接 (app.tradeNet): 发送在发送线程上进行 (未连接时先连接设置中的服务器), 应答在读线程上收,
 * 交给 BasePresenter 在主线程分发 (event 8). 连接状态经 EventBus 发 HK_DisconnectEvent:
 * 207 服务器关闭连接, 208 读写出错, 209 请求超时未应答, 210 连接失败.
 * 设置 (系统属性): hktrade.trade.host (默认 127.0.0.1), hktrade.trade.port, hktrade.trade.timeout (毫秒, 默认 30000).
 */
public class TradeNet {
    public static final int EVENT_TRADE_DATA = 8;
    public static final int MSG_CLOSED = 207;
    public static final int MSG_IO_ERROR = 208;
    public static final int MSG_TIMEOUT = 209;
    public static final int MSG_CONNECT_FAILED = 210;

    public static final String KEY_HOST = "hktrade.trade.host";
    public static final String KEY_PORT = "hktrade.trade.port";
    public static final String KEY_TIMEOUT = "hktrade.trade.timeout";

    /**
     * All sender, timer and reader threads are daemons named trade-net, so they never keep the
     * process alive.
     */
    private static final ThreadFactory DAEMON = r -> {
        Thread thread = new Thread(r, "trade-net");
        thread.setDaemon(true);
        return thread;
    };

    private final ExecutorService sender = Executors.newSingleThreadExecutor(DAEMON);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
    /**
     * Requests awaiting a reply, keyed by seq. The sender, reader and timer threads all touch this
     * map, hence the concurrent map.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger seqs = new AtomicInteger();
    /**
     * The current connection, or null when closed. It is volatile so isConnected sees changes made
     * on other threads. A reader or sender compares its own socket against it to tell whether that
     * socket is stale.
     */
    private volatile Socket socket;
    /**
     * Replaced by ensureConnected for each new socket; requests write to it from the sender
     * thread.
     */
    private DataOutputStream out;

    private static class Pending {
        final TradeLoginInfo loginInfo;
        final ScheduledFuture<?> timeout;

        Pending(TradeLoginInfo loginInfo, ScheduledFuture<?> timeout) {
            this.loginInfo = loginInfo;
            this.timeout = timeout;
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    /** 异步发送一个请求; 应答或超时经 onEvent / HK_DisconnectEvent 回来 */
    public void send(final TradePacket request, final TradeLoginInfo loginInfo) {
        // Numbered before queueing, so seq is set even if connecting fails and the request is
        // dropped; incrementAndGet makes the first seq 1.
        request.seq = seqs.incrementAndGet();
        sender.execute(() -> {
            // On failure ensureConnected has already posted MSG_CONNECT_FAILED, and the request is
            // dropped without a pending entry.
            if (!ensureConnected()) {
                return;
            }
            // Read on every send, so changing the property affects later requests; for example,
            // 5000 gives a 5-second timeout.
            long timeoutMs = Long.getLong(KEY_TIMEOUT, 30000L);
            // Registered before writing so that a reply arriving at once on the reader thread
            // finds its entry.
            pending.put(request.seq, new Pending(loginInfo,
                    timer.schedule(() -> onTimeout(request.seq), timeoutMs, TimeUnit.MILLISECONDS)));
            // Captured so that a write failure tears down only this socket, not a newer one.
            Socket s = socket;
            try {
                request.write(out);
            } catch (IOException e) {
                // disconnect clears all pending entries, including the one just added.
                disconnect(s, MSG_IO_ERROR);
            }
        });
    }

    /** 主动断开 (不发断开消息) */
    public synchronized void close() {
        // Clearing socket before closing means the reader's resulting exception fails the
        // stale-socket check in disconnect, so no message is posted.
        Socket s = socket;
        socket = null;
        clearPending();
        closeQuietly(s);
    }

    /**
     * Synchronized with close and disconnect so that connecting and tearing down never interleave.
     * The connect timeout is 10 seconds, and the port is 0 when the property is unset.
     */
    private synchronized boolean ensureConnected() {
        if (isConnected()) {
            return true;
        }
        String host = System.getProperty(KEY_HOST, "127.0.0.1");
        int port = Integer.getInteger(KEY_PORT, 0);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        } catch (IOException | IllegalArgumentException e) {
            closeQuietly(s);
            notifyMsg(MSG_CONNECT_FAILED);
            return false;
        }
        // Published only after the output stream exists, so isConnected never reports a half-built
        // connection.
        socket = s;
        // The reader is bound to this socket object, so disconnect ignores it once a newer socket
        // replaces it.
        Thread reader = DAEMON.newThread(() -> readLoop(s));
        reader.start();
        return true;
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                // Loops until the stream fails; TradePacket.read blocks until a whole frame has
                // arrived.
                onReply(TradePacket.read(in));
            }
        } catch (EOFException e) {
            disconnect(s, MSG_CLOSED);
        } catch (IOException e) {
            disconnect(s, MSG_IO_ERROR);
        }
    }

    private void onReply(TradePacket reply) {
        // Removing the entry, rather than only reading it, claims the request, so a later timeout
        // finds nothing and posts no 209.
        Pending p = pending.remove(reply.seq);
        if (p == null) {
            // 已超时或已断开的请求, 不再交付
            return;
        }
        // cancel(false) does not interrupt a timeout task that has already started; that task
        // finds the entry gone and does nothing.
        p.timeout.cancel(false);
        boolean ok = reply.result == TradePacket.RESULT_OK;
        // Only a successful login reply for a request that carried a TradeLoginInfo updates the
        // session. This happens before the event is posted, so handlers already see the new
        // account and login index.
        if (ok && p.loginInfo != null && reply.msgType == HKTradeNetProcess.MSG_LOGIN
                && reply.msgSubType == HKTradeNetProcess.SUB_LOGIN) {
            p.loginInfo.setLoginReply(reply.data);
        }
        // Failures pass errorMsg instead of data; any result other than 100 counts as a failure.
        BasePresenter.postEvent(EVENT_TRADE_DATA, reply.result, reply.msgType, reply.msgSubType,
                ok ? reply.data : reply.errorMsg, reply.contextId);
    }

    private void onTimeout(int seq) {
        if (pending.remove(seq) != null) {
            notifyMsg(MSG_TIMEOUT);
        }
    }

    private synchronized void disconnect(Socket s, int msgId) {
        // This check also keeps the reader and the sender from both reporting a failure on the
        // same socket; only the first one posts.
        if (s != socket) {
            // 已主动关闭或已换了新连接
            return;
        }
        socket = null;
        // Pending requests are dropped without timeout messages of their own; the single
        // disconnect message stands for all of them.
        clearPending();
        closeQuietly(s);
        notifyMsg(msgId);
    }

    private void clearPending() {
        for (Pending p : pending.values()) {
            // Cancels timeouts that have not fired yet, so no 209 follows a disconnect or close.
            p.timeout.cancel(false);
        }
        pending.clear();
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void notifyMsg(int msgId) {
        EventBus.getDefault().post(new HK_DisconnectEvent(msgId));
    }
}
