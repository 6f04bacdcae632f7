package com.pridelia.cleannetforkids;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that DeviceAdminActivity asks the user to activate.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
