/*
 * Runs every storage operation against one S3-compatible client built from the provider settings
 * bound under oss.providers.<name>. At startup the client is built for oss.provider.
 * switchProvider later replaces client and provider under a lock, while all other methods read
 * both volatile fields without locking. Uploads buffer the stream, store it under a random key and
 * return that key, and getUploadResult then reads the stored metadata back and adds a presigned
 * link.
 */
package com.yd.oss.service.service.impl;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.yd.oss.service.dto.FileMetadata;
import com.yd.oss.service.dto.UploadResult;
import com.yd.oss.service.service.OssService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Date;
import java.util.UUID;

import javax.annotation.PostConstruct;

import lombok.Data;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @Title: OssServiceImpl 基于 S3 协议的对象存储服务，提供商配置在 oss.providers
 */
@Service
public class OssServiceImpl implements OssService {

    private static final Logger log = LoggerFactory.getLogger(OssServiceImpl.class);

    @Autowired
    private Environment environment;

    @Value("${oss.provider}")
    private String defaultProvider;

    /**
     * Settings of the active provider; bucket() reads its default bucket, so it has to match the
     * client below.
     */
    private volatile Provider provider;

    private volatile AmazonS3 client;

    /**
     * Runs after injection, so environment and defaultProvider are already set; an unknown default
     * name throws here and bean creation fails.
     */
    @PostConstruct
    public void init() {
        switchProvider(defaultProvider);
    }

    @Override
    public synchronized void switchProvider(String providerName) {
        // Relaxed binding accepts keys written as access-key or accessKey. A name with no bound
        // properties gives an empty result and the exception, and the current client stays in
        // place.
        Provider target = Binder.get(environment).bind("oss.providers." + providerName, Provider.class)
                .orElseThrow(() -> new IllegalArgumentException("未配置的OSS提供商: " + providerName));
        client = AmazonS3ClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(target.getEndpoint(), target.getRegion()))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(target.getAccessKey(), target.getSecretKey())))
                .withPathStyleAccessEnabled(true)
                .build();
        // Assigned only after the client is built, so a failed build leaves the previous provider
        // and client unchanged.
        provider = target;
        log.info("当前OSS提供商: {}", providerName);
    }

    @Override
    public String uploadFile(InputStream inputStream, String originalFilename, String bucket, String uploadUser) throws IOException {
        String extension = StringUtils.getFilenameExtension(originalFilename);
        // Example: "a.txt" becomes 32 hex digits plus ".txt". A name with no dot gets no suffix,
        // so the key never carries the original name.
        String fileKey = UUID.randomUUID().toString().replace("-", "") + (extension == null ? "" : "." + extension);
        // The whole stream is read into memory so the exact content length can be set before the
        // put.
        byte[] content = IOUtils.toByteArray(inputStream);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(content.length);
        // The type is guessed from the file name extension, e.g. text/plain for .txt, else
        // application/octet-stream.
        metadata.setContentType(MediaTypeFactory.getMediaType(originalFilename).orElse(MediaType.APPLICATION_OCTET_STREAM).toString());
        client.putObject(bucket(bucket), fileKey, new ByteArrayInputStream(content), metadata);
        log.info("文件上传成功: {}，原文件名: {}，上传人: {}", fileKey, originalFilename, uploadUser);
        return fileKey;
    }

    @Override
    public UploadResult getUploadResult(String fileKey, Duration expiry) {
        UploadResult result = new UploadResult();
        // An empty bucket string makes both lookups use the active provider's bucket, so this only
        // describes keys stored there.
        BeanUtils.copyProperties(getFileMetadata(fileKey, ""), result);
        result.setBucket(provider.getBucket());
        result.setUrl(getFileUrl(fileKey, "", expiry));
        return result;
    }

    @Override
    public InputStream downloadFile(String fileKey, String bucket) {
        return client.getObject(bucket(bucket), fileKey).getObjectContent();
    }

    @Override
    public boolean deleteFile(String fileKey, String bucket, String operator) {
        // A missing key returns false without calling delete, so a second delete of the same key
        // reports false.
        if (!doesFileExist(fileKey, bucket)) {
            return false;
        }
        client.deleteObject(bucket(bucket), fileKey);
        log.info("文件删除成功: {}，操作人: {}", fileKey, operator);
        return true;
    }

    @Override
    public String getFileUrl(String fileKey, String bucket, Duration expiry) {
        // Expiry counts from now: a 60 second Duration gives a link valid until the current time
        // plus 60000 ms.
        return client.generatePresignedUrl(bucket(bucket), fileKey, new Date(System.currentTimeMillis() + expiry.toMillis())).toString();
    }

    @Override
    public boolean doesFileExist(String fileKey, String bucket) {
        return client.doesObjectExist(bucket(bucket), fileKey);
    }

    @Override
    public FileMetadata getFileMetadata(String fileKey, String bucket) {
        // This is a HEAD request, and the SDK throws when the key does not exist instead of
        // returning null.
        ObjectMetadata metadata = client.getObjectMetadata(bucket(bucket), fileKey);
        FileMetadata fileMetadata = new FileMetadata();
        fileMetadata.setFileKey(fileKey);
        fileMetadata.setFileSize(metadata.getContentLength());
        fileMetadata.setContentType(metadata.getContentType());
        fileMetadata.setLastModified(metadata.getLastModified());
        fileMetadata.setETag(metadata.getETag());
        return fileMetadata;
    }

    /**
     * 未指定存储桶时使用当前提供商的默认存储桶
     */
    private String bucket(String bucket) {
        return StringUtils.hasText(bucket) ? bucket : provider.getBucket();
    }

    /**
     * Bound by switchProvider from oss.providers.<name>; bucket is the default used when callers
     * pass none.
     */
    @Data
    public static class Provider {

        private String endpoint;

        private String region;

        private String accessKey;

        private String secretKey;

        private String bucket;
    }
}
