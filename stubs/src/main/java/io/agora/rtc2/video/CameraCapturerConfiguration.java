// Stand-in for the Agora RTC SDK's io.agora.rtc2.video.CameraCapturerConfiguration (see io.agora.rtc2.Constants): which camera captures.
package io.agora.rtc2.video;

public class CameraCapturerConfiguration {

    public enum CAMERA_DIRECTION {
        CAMERA_REAR,
        CAMERA_FRONT
    }

    public enum CAMERA_FOCAL_LENGTH_TYPE {
        CAMERA_FOCAL_LENGTH_DEFAULT
    }

    public CAMERA_DIRECTION cameraDirection;
    public CAMERA_FOCAL_LENGTH_TYPE cameraFocalLengthType;

    public CameraCapturerConfiguration(CAMERA_DIRECTION cameraDirection, CAMERA_FOCAL_LENGTH_TYPE cameraFocalLengthType) {
        this.cameraDirection = cameraDirection;
        this.cameraFocalLengthType = cameraFocalLengthType;
    }
}
