/*
 * Connects to a parking lock over a Bluetooth RFCOMM socket and sends it open and close text
 * commands. init registers mReceiver for four Bluetooth broadcasts and switches the adapter on if
 * it is off. The menu item calls connect, which either connects to an already-paired lock through
 * setBond, starts discovery so the receiver can find and bond the lock, or disconnects. The socket
 * field is shared by the UI thread, the receiver and the worker threads that open it.
 * connectFailed and disconnect reset it, and onDestroy unregisters the receiver, closes the socket
 * and turns Bluetooth off only if this screen turned it on.
 */
package com.zenrazo.bike.wbike;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * 开启车锁界面------》视图展示
 */
public class ParkingLockActivity extends BaseActivity implements View.OnClickListener {

    private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set when the lock is found among paired devices, found by discovery or newly bonded;
     * disconnect clears it.
     */
    BluetoothDevice device = null;
    /**
     * Null means no link; connect and sendString branch on it. It is assigned before connect()
     * returns, so it is already non-null while a connection attempt is in progress.
     */
    BluetoothSocket socket = null;
    /**
     * Service record UUID used to open the RFCOMM socket; it has to match the service the lock
     * offers.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code sent with the system prompt to enable Bluetooth in connect.
     */
    private static final int REQUEST_ENABLE = 0;
    private ImageButton open_lock, close_lock;
    //地锁蓝牙的地址
    String bluetooth_address = "00:0D:19:02:0C:38";
    String locknumber = "";
    /**
     * The menu entry whose title switches between the connect and disconnect labels; set in
     * onCreateOptionsMenu and onOptionsItemSelected.
     */
    MenuItem item;
    //蓝牙是否由本界面打开，离开时只关闭本界面打开的蓝牙
    boolean enabledHere;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_lock);
        open_lock = (ImageButton) findViewById(R.id.open_park);
        close_lock = (ImageButton) findViewById(R.id.close_park);
    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkingLockActivity.this.finish();
            }
        });
        // Each call adds one more filter for the same receiver; the single unregisterReceiver in
        // onDestroy removes all four.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND); //用于广播BluetoothDevice.ACTION_FOUND

        registerReceiver(mReceiver, filter); //注册broadcast receiver

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //用于广播BluetoothAdapter.ACTION_DISCOVERY_FINISHED

        registerReceiver(mReceiver, filter); //注册broadcast receiver

        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        registerReceiver(mReceiver, filter); //注册broadcast receiver
        filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(mReceiver, filter); //注册broadcast receiver

        //如果蓝牙没有被打开，这尝试打开蓝牙
        if (!bluetooth.isEnabled()) {
            // enable() returns before the adapter is on, so a quick tap on connect can still find
            // it off and show the system prompt.
            bluetooth.enable();
            enabledHere = true;
        }
    }

    @Override
    public void setListeners() {
        open_lock.setOnClickListener(this);
        close_lock.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_park://开锁
                // The open and close commands differ only in the case of their first letter.
                sendString("alcrt-0000");
                break;
            case R.id.close_park://关锁
                sendString("Alcrt-0000");
                break;
        }
    }

    //发送字符串到蓝牙。
    public boolean sendString(String str) {
        // See if there is a device to send content to
        if (socket == null) {
            // Let them know we don't have a device to send to
            Toast.makeText(this, "未连接蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // A null string is refused here, after the socket check, so with no link the
            // not-connected toast is shown first.
            if (null == str) {
                // Nothing to send
                Toast.makeText(this, "发送内容为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            try {
                OutputStream os = socket.getOutputStream();
                // The charset lookup can throw UnsupportedEncodingException, which is an
                // IOException, so it ends in the same failure toast and false.
                byte[] send = str.getBytes("GB2312");
                os.write(send);
            } catch (IOException e) {
                Toast.makeText(this, "发送失败，请重新连接", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // true means the command was written to the socket.
        return true;
    }

    /**
     * Runs on the main thread for the four registered actions; each branch is picked by action
     * string.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.i("TAG", "查找中");
                //获取查找到的蓝牙设备
                BluetoothDevice fb = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //连接
                Log.i("TAG", fb.getAddress() + "地址");
                // Only the configured address is kept; createBond starts pairing in the
                // background, and its result comes back as ACTION_BOND_STATE_CHANGED.
                if (fb.getAddress().equals(bluetooth_address)) {
                    device = bluetooth.getRemoteDevice(fb.getAddress());
                    bluetooth.getRemoteDevice(fb.getAddress()).createBond();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ended without a matching address, so no bond was requested.
                if (null == device) {//如果没找到配对蓝牙，则显示提示框
                    Toast.makeText(ParkingLockActivity.this, "没有查询到地锁", Toast.LENGTH_SHORT).show();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//如果连接失败检测接收socket是个是为空，如果不为空则调用断开连接函数。disconnect。
                Log.i("TAG", "注册失败");
                // Any ACL disconnect tears down the link while a socket is held, whichever device
                // sent it.
                if (null != socket) {
                    disconnect();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // The default 0 matches none of the bond-state constants, so a missing extra never
                // counts as bonded.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                final BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only the lock becoming bonded opens a socket; other devices are left alone.
                if (state == BluetoothDevice.BOND_BONDED && btDev.getAddress().equals(bluetooth_address)) {
                    Log.i("TAG", "BOND_NONE");
                    Toast.makeText(ParkingLockActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                    device = bluetooth.getRemoteDevice(btDev.getAddress());
                    // connect() blocks until the link is up or fails, so it runs off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //获取蓝牙的socket。是否能够获取到，如果获取到，则修改图标状态
                                socket = device.createRfcommSocketToServiceRecord(MY_UUID);
                                socket.connect();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views can only be changed on the UI thread, so the
                                        // worker posts the new labels back through runOnUiThread.
                                        toolbar_title.setText("已连接");
                                        item.setTitle("断开连接");
                                    }
                                });
                            } catch (IOException e) {
                                connectFailed(e);
                            }
                        }
                    }.start();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//作为接收蓝牙失去的广播
                Toast.makeText(ParkingLockActivity.this, "线路已断开，请重新连接！", Toast.LENGTH_LONG).show();
                toolbar_title.setText("等待连接");
            }
        }
    };


    //为菜单栏添加菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        // Kept so connect, disconnect and the bonding path can retitle the entry later.
        item = menu.findItem(R.id.device);
        item.setTitle("连接地锁");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The selected item replaces the stored one, so later title changes go to the entry the
        // user tapped.
        this.item = item;
        switch (id) {
            case R.id.device://通过菜单栏来进行连接蓝牙的操作
                connect();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //连接蓝牙设备的操作函数
    public void connect() {
        if (!bluetooth.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);//如果蓝牙没打开，则启动打开蓝牙请求Activity
            startActivityForResult(enableIntent, REQUEST_ENABLE);
        } else {
            if (null == socket) {
                setBond();
            } else {
                disconnect();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setBond() {
        Set<BluetoothDevice> pairedDevices = bluetooth.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bt : pairedDevices) {
                Log.i("TAG", bt.getAddress());
                if (bt.getAddress().equals(bluetooth_address)) {
                    device = bluetooth.getRemoteDevice(bluetooth_address);
                }
            }
        }
        if (null != device) {
            // connect() blocks until the link is up or fails, so it runs off the main thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        socket = device.createRfcommSocketToServiceRecord(MY_UUID);
                        socket.connect();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ParkingLockActivity.this, "正在连接", Toast.LENGTH_SHORT).show();
                                toolbar_title.setText("已连接");
                            }
                        });
                    } catch (IOException e) {
                        connectFailed(e);
                    }
                }
            }.start();
        } else {
            doDiscovery();
        }
    }

    //连接失败：关闭并丢弃未连上的socket，下次连接重新开始
    private void connectFailed(final IOException e) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ParkingLockActivity.this, "连接失败,无法得到Socket！" + e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doDiscovery() {
        // A scan already in progress is cancelled first, so startDiscovery always begins a new
        // one.
        if (bluetooth.isDiscovering()) {
            bluetooth.cancelDiscovery();
        }
        bluetooth.startDiscovery();
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        Toast.makeText(ParkingLockActivity.this, "线路已断开，请重新连接！", Toast.LENGTH_SHORT).show();
        try {
            socket.close();
            socket = null;
            device = null;
            item.setTitle("连接地锁");
            toolbar_title.setText("等待连接");
        } catch (IOException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver); //注销broadcast receiver
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        if (bluetooth != null) {
            // Discovery is adapter-wide, so a scan started here is stopped even after the screen
            // is gone.
            bluetooth.cancelDiscovery();
        }
        // Leaving this screen turns Bluetooth off again only when this screen turned it on.
        if (enabledHere) {
            bluetooth.disable();
        }
    }
}
