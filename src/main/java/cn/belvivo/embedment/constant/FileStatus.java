package cn.belvivo.embedment.constant;

/**
 * State values stored on FileDTO entries; UPALL marks a file fully uploaded whose local delete
 * failed.
 */
public interface FileStatus {
    //文件的几种状态
    int NORMAL = 0;//初始状态
    int UPLOAD = 1;//正在上传状态
    int PAUSE = 2;//暂停状态
    int UPALL = 3;//全部上传完毕
}
