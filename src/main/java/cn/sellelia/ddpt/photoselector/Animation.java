/*
 * Step contract for animations run on a GestureImageView. FlingAnimation returns true from update
 * until its motion has finished.
 */
package cn.sellelia.ddpt.photoselector;

//动画
public interface Animation {
    public boolean update(GestureImageView view, long time);
}
