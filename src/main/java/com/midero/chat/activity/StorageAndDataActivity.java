/*
 * Shows how much space the app's external files folder takes and how many bytes the mobile network
 * has sent and received. It also lets the user choose Wi-Fi, mobile data or none as the network
 * choice. Sizes go through folderSize and then formatBytes. Each option click stores the choice
 * through networkStatus and calls updateNetworkChoice, which redraws the three radio buttons from
 * the stored value.
 */
package com.midero.chat.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.ui.databinding.StorageDataBinding;

import com.midero.chat.R;

import core.network.NetworkType;
import app.core.data.MessageSender;

import java.io.File;
import java.text.DecimalFormat;

public class StorageAndDataActivity extends AppCompatActivity {

    private StorageDataBinding binding;
    MessageSender networkStatus =new MessageSender();

    /**
     * Picks the largest unit whose value is above 1 and prints it with two decimals in the device
     * locale. Example: 1536 is 1.5 KB and prints "1.50 KB", while exactly 1024 is 1.0 KB, which is
     * not above 1, so it prints "1024.00 Bytes". Zero or negative input prints in Bytes.
     */
    public static String formatBytes(long sizeInBytes) {
        double  byteSize    = sizeInBytes * 1.0,
                kbSize      = byteSize / 1024,
                mbSize      = kbSize / 1024,
                gbSize      = mbSize / 1024,
                tbSize      = gbSize / 1024;
        String formatedSize = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (tbSize>1) {
            formatedSize = decimalFormat.format(tbSize);
            formatedSize +=" TB";
        }
        else if (gbSize>1) {
            formatedSize = decimalFormat.format(gbSize);
            formatedSize +=" GB";
        }
        else if (mbSize>1) {
            formatedSize = decimalFormat.format(mbSize);
            formatedSize +=" MB";
        }
        else if (kbSize>1) {
            formatedSize = decimalFormat.format(kbSize);
            formatedSize +=" KB";
        }
        else {
            formatedSize = decimalFormat.format(byteSize);
            formatedSize +=" Bytes";
        }

        return formatedSize;
    }


    /**
     * Adds file lengths recursively through every subfolder; a plain file returns its own length.
     */
    public static long folderSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                length += folderSize(file);
            }
        } else {
            length += directory.length();
        }
        return length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_storge_data);
        // Passing null asks for the root of the app-specific external files folder.
        File f = new File(getExternalFilesDir(null).getAbsolutePath());

        String s = formatBytes(folderSize(f));
        // Counts device-wide mobile traffic since boot, not only this app's traffic; TrafficStats
        // reports a negative value when the counter is unsupported.
        long rxBytesDownload = TrafficStats.getMobileRxBytes();
        long txBytesUpload = TrafficStats.getMobileTxBytes();

        String mobileData = formatBytes(txBytesUpload) + " sent:"+  formatBytes(rxBytesDownload) +" received";
        // The label keeps its layout text unless both counters are positive.
        if (txBytesUpload > 0 && rxBytesDownload > 0)
        {
            binding.mobileDataUsage.setText(mobileData);
        }


        Log.v("Data","Send :"+txBytesUpload+", Received :"+rxBytesDownload);
        if (s.length() > 0){
            binding.storageUsage.setText(s);
        }
        // Syncs the radios with the current choice before any click.
        updateNetworkChoice();
        binding.mobileDataOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkStatus.setNetworkType(NetworkType.DATA);
                updateNetworkChoice();

            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.wifiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkStatus.setNetworkType(NetworkType.WIFI);
                updateNetworkChoice();
            }
        });
        binding.noneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkStatus.setNetworkType(NetworkType.NONE);
                updateNetworkChoice();
            }
        });
    }
    /**
     * Checks exactly one radio for WIFI, DATA or NONE; any other value leaves the radios
     * unchanged.
     */
    public void updateNetworkChoice(){
        try{
            NetworkType networkType = networkStatus.getNetworkType();
            if(networkType == NetworkType.WIFI){
                binding.wifiRadio.setChecked(true);
                binding.mobileDataRadio.setChecked(false);
                binding.noneRadio.setChecked(false);
            }else if(networkType == NetworkType.DATA){
                binding.wifiRadio.setChecked(false);
                binding.mobileDataRadio.setChecked(true);
                binding.noneRadio.setChecked(false);
            }else if(networkType == NetworkType.NONE){
                binding.wifiRadio.setChecked(false);
                binding.mobileDataRadio.setChecked(false);
                binding.noneRadio.setChecked(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
