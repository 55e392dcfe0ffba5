/*
 * Encodes and decodes one length-prefixed frame of the trading protocol. TradeNet sends requests
 * with write, and its reader thread parses replies with read.
 */
package com.obnonia.hktrade.common.net;

import com.obnonia.net.MDBFNew;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 交易连接上的一帧 (请求与应答同一格式):
 * int 帧长(其后字节数), short msgType, short msgSubType, int seq(请求序号, 应答原样带回),
 * int contextId(调用方的请求号, 应答原样带回), short result(请求 0, 应答 100 成功 / 102 失败),
 * 成功或请求时接 MDBF 记录集, 失败时接 UTF 错误文字.
 */
public class TradePacket {
    public static final int RESULT_REQUEST = 0;
    public static final int RESULT_OK = 100;
    public static final int RESULT_ERROR = 102;

    public int msgType;
    public int msgSubType;
    public int seq;
    public int contextId;
    public int result;
    /**
     * Starts empty, so a request with no fields still writes a record set and read always has a
     * target to fill.
     */
    public MDBFNew data = new MDBFNew();
    public String errorMsg;

    public TradePacket() {
    }

    public TradePacket(int msgType, int msgSubType, int contextId) {
        this.msgType = msgType;
        this.msgSubType = msgSubType;
        this.contextId = contextId;
    }

    /** 以本请求为准生成应答帧 (同一对 msgType/msgSubType, 同一 seq 和 contextId) */
    public TradePacket reply(int result) {
        // The reply gets a fresh empty data set and no error text; the caller fills whichever one
        // its result needs.
        TradePacket reply = new TradePacket(msgType, msgSubType, contextId);
        reply.seq = seq;
        reply.result = result;
        return reply;
    }

    public void write(DataOutputStream out) throws IOException {
        // The body is built in memory first because the frame length has to be written before it.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(buffer);
        body.writeShort(msgType);
        body.writeShort(msgSubType);
        body.writeInt(seq);
        body.writeInt(contextId);
        body.writeShort(result);
        if (result == RESULT_ERROR) {
            // A null message is sent as empty text; writeUTF throws UTFDataFormatException when
            // the encoded text exceeds 65535 bytes.
            body.writeUTF(errorMsg == null ? "" : errorMsg);
        } else {
            data.write(body);
        }
        body.flush();
        // The length counts only the bytes that follow it.
        out.writeInt(buffer.size());
        buffer.writeTo(out);
        out.flush();
    }

    public static TradePacket read(DataInputStream in) throws IOException {
        // The whole frame is read before parsing, so the stream stays aligned on frame boundaries
        // even if the parser leaves bytes of the body unread.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
        TradePacket packet = new TradePacket();
        packet.msgType = body.readShort();
        packet.msgSubType = body.readShort();
        packet.seq = body.readInt();
        packet.contextId = body.readInt();
        packet.result = body.readShort();
        // Mirrors write: result 102 selects text, and any other value selects a record set.
        if (packet.result == RESULT_ERROR) {
            packet.errorMsg = body.readUTF();
        } else {
            packet.data.read(body);
        }
        return packet;
    }
}
