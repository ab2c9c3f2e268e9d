// Stand-in for the Agora RTC SDK's io.agora.rtc2.video.WatermarkOptions (see io.agora.rtc2.Constants): where a watermark sits.
package io.agora.rtc2.video;

public class WatermarkOptions {

    public static class Rectangle {
        public int x;
        public int y;
        public int width;
        public int height;

        public Rectangle(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public boolean visibleInPreview = true;
    public Rectangle positionInPortraitMode;
}
