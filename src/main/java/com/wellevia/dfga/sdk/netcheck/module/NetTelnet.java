/*
 * Measures how long TCP connects to one host and port take, and reports progress as text through a
 * listener. execTelnet stores the listener and, when it has an address and port, makes up to four
 * connect attempts. Each attempt times a socket connect and writes the milliseconds, or a negative
 * marker, into a per-attempt array. Two timeouts in a row, or two I/O errors in a row, end the run
 * without an average; otherwise the mean of the positive times is reported. The listener, timeout
 * and time array are fields of the one shared instance, so every call reuses them.
 */
package com.wellevia.dfga.sdk.netcheck.module;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.netcheck.module.listener.NetTelnetListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Telnet工具类
 * 
 */
public class NetTelnet
{
    // 记录Telnet的连接的次数
    private final static int CONN_TIMES = 4;

    /**
     * Connect timeout in milliseconds handed to Socket.connect. It starts at 6000 and each
     * timed-out attempt adds 4000, so after two timeouts the next attempt waits 14000.
     */
    private int mTimeOut = 6000;

    // 记录连接的往返时间
    private final long[] RTT_TIMES = new long[CONN_TIMES];

    /**
     * Sent through onNetTelnetUpdated when the address is null or the port string is empty.
     */
    public final static String DNS_FAIL = "DNS解析失败,主机地址不可达";

    private static NetTelnet mInstance;

    private NetTelnetListener mListener;

    /** 超时标记 */
    private final static int FLAG_TIME_OUT = -1;

    /** 未知异常标记 */
    private final static int FLAG_IO_EXCEPTION = -2;

    /**
     * @description 功能描述：内部类实现的单例
     */
    private static class NetTelnetHolder
    {
        /**
         * The holder is initialised on the first getInstance call, and JVM class initialisation
         * creates the instance exactly once.
         */
        private final static NetTelnet instance = new NetTelnet();
    }

    /**
     * @description 功能描述：获取NetTelnet的单例
     * @return NetTelnet
     */
    public static NetTelnet getInstance()
    {
        return NetTelnetHolder.instance;
    }

    private NetTelnet()
    {

    }

    /**
     * @brief 功能描述：执行Telnet检测
     * @param inetAddresse IP的隐射
     * @param port 端口
     * @param listener 回调接口
     * @return void
     */
    public void execTelnet(InetAddress inetAddresse, String port, NetTelnetListener listener)
    {
        // telnetIP reports through this field, so the listener must be non-null: both branches and
        // the final callback dereference it.
        mListener = listener;

        if (inetAddresse != null && !TextUtils.isEmpty(port))
        {
            // Integer.parseInt throws NumberFormatException for a non-numeric port, and then
            // onNetTelnetFinished is never reached.
            telnetIP(inetAddresse, Integer.parseInt(port));
        }
        else
        {
            mListener.onNetTelnetUpdated(DNS_FAIL);
        }

        // The finished callback runs after either branch and always passes a newline, not the
        // outcome of telnetIP.
        mListener.onNetTelnetFinished("\n");
    }

    /**
     * @brief 功能描述：Telnet检测
     * @param adr 主机Inetaddress
     * @param port 主机端口
     * @return 检测是否完成且未连续超时或异常
     */
    private boolean telnetIP(final InetAddress adr, final int port)
    {
        boolean result = Boolean.FALSE;
        StringBuilder ret = new StringBuilder();

        // A port of 0 skips every attempt, so the only update sent is the empty string at the end.
        if (!(adr == null) && !(port == 0))
        {
            InetSocketAddress socketAddress = new InetSocketAddress(adr, port);

            mListener.onNetTelnetUpdated("Connect to host: "+ adr.getHostAddress() +"\n...\n");
            // Stays 0 unless two consecutive attempts fail in the same way; only a value of 0
            // leads to the average.
            int flag = 0;

            for (int i = 0; i < CONN_TIMES; i++)
            {
                // execSocket writes this attempt's slot, RTT_TIMES[i], which the checks below then
                // read.
                execSocket(socketAddress, mTimeOut, i);

                if (RTT_TIMES[i] == FLAG_TIME_OUT)
                {
                    mListener.onNetTelnetUpdated((i + 1) + "'s time=TimeOut,  ");

                    //超时重连的时候时间增加
                    mTimeOut = mTimeOut + 4000;

                    // Only back-to-back timeouts stop the loop. Timeout, success, timeout goes on
                    // to all four attempts, while timeout, timeout stops after the second.
                    if (i > 0 && RTT_TIMES[i - 1] == FLAG_TIME_OUT)
                    {
                        flag = FLAG_TIME_OUT;
                        break;
                    }
                }
                else if (RTT_TIMES[i] == FLAG_IO_EXCEPTION)
                {
                    mListener.onNetTelnetUpdated((i + 1) + "'s time=IOException");

                    // A timeout followed by an IOException does not stop the loop, because each
                    // check compares only markers of its own kind.
                    if (i > 0 && RTT_TIMES[i - 1] == FLAG_IO_EXCEPTION) {
                        flag = FLAG_IO_EXCEPTION;
                        break;
                    }
                }
                else{
                    mListener.onNetTelnetUpdated((i + 1) + "'s time=" + RTT_TIMES[i] + "ms,  ");
                }
            }

            if (flag == FLAG_TIME_OUT)
            {
                result = Boolean.FALSE;
            } else if (flag == FLAG_IO_EXCEPTION) {
                result = Boolean.FALSE;
            }
            else {
                int num = 0;
                long avg = 0;
                for (int j = 0; j < CONN_TIMES; j++)
                {
                    // Only positive entries count, so the negative markers and any 0 ms connect
                    // are left out. For 30, -1, 50, 40 the sum is 120 over 3 entries, giving
                    // average=40ms.
                    if (RTT_TIMES[j] > 0)
                    {
                        avg = avg + RTT_TIMES[j];
                        num = num + 1;
                    }
                }
                if (num > 0)
                {
                    // Integer division truncates, so 100 over 3 gives 33.
                    avg = avg / num;
                    ret.append("average=").append(avg).append("ms");
                }
                result = Boolean.TRUE;
            }
        }

        // On the early-stop path ret is empty, so the listener receives an empty string.
        mListener.onNetTelnetUpdated(ret.toString());

        return result;
    }

    private void execSocket(final InetSocketAddress socketAddress, int timeOut, int i)
    {
        Socket socket = null;

        try
        {
            socket = new Socket();

            // Only the connect call is timed; creating and closing the socket are outside the
            // measurement.
            final long start = System.currentTimeMillis();
            socket.connect(socketAddress, timeOut);

            final long finish = System.currentTimeMillis();
            RTT_TIMES[i] = finish - start;
        }
        catch (SocketTimeoutException ste)
        {
            // This catch must stay before IOException, because SocketTimeoutException is a
            // subclass and would otherwise be recorded as an I/O error.
            RTT_TIMES[i] = FLAG_TIME_OUT;

            ste.printStackTrace();
        }
        catch (IOException e)
        {
            RTT_TIMES[i] = FLAG_IO_EXCEPTION;

            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on both failures, so every attempt closes its socket.
            if (socket != null)
            {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @brief 功能描述：重置NetTelnet的实例
     * @return void
     */
    public void resetInstance()
    {
        if (mInstance != null)
        {
            mInstance = null;
        }
    }
}
