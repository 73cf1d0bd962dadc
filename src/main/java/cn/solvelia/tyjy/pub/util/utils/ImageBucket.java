/*
 * Serializable holder for one album: its name, its image list and a count that callers set
 * separately from imageList.
 */
package cn.solvelia.tyjy.pub.util.utils;

import java.io.Serializable;
import java.util.List;

/* 
 * 该类为一个相册对象，用来存放一个相册中的图片和相册的描述信息 
 * 
 * */  
public class ImageBucket implements Serializable{  
  
    private static final long serialVersionUID = 1L;
    public int count = 0;//相册的图片总数 
    public String bucketName;//相册名称  
    public List<ImageItem> imageList;//相册图片集合  
    
}
