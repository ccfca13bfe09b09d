// Stand-in for TakePhoto (org.devio.takephoto), which no registry serves: asked before each call on the photo taker
// whether its permissions are there (WAIT holds the call until they are answered).
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
