/*
 * Response model carrying a storage endpoint, bucket, credentials and an expiration, plus
 * BaseModel's code and message.
 */
package co.jaldalio.chatapp.model;

public class AliOssAuthBean extends BaseModel {

    public String endpoint;
    public String bucketName;
    public long Expiration;
    public String SecurityToken;
    public String AccessKeyId;
    public String AccessKeySecret;
}
