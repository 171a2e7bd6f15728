/*
 * Exercises the OSS HTTP endpoints end to end through MockMvc against a running S3-compatible
 * store. It checks that uploads, links, downloads, existence checks, metadata and deletes agree
 * with what the store holds. Helpers upload a file and pull the data field out of the JSON reply.
 * All tests share one context, so the active provider is global state that a switching test must
 * restore.
 */
package com.yd.oss.api.controller;

import com.jayway.jsonpath.JsonPath;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.util.DigestUtils;

import static org.hamcrest.Matchers.endsWith;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

/**
 * Adds a second provider named other with its own bucket, so switching can be tested alongside the
 * default configuration.
 */
@SpringBootTest(properties = {"oss.providers.other.endpoint=http://localhost:9090", "oss.providers.other.region=us-east-1",
        "oss.providers.other.access-key=yd-oss", "oss.providers.other.secret-key=yd-oss", "oss.providers.other.bucket=yd-oss-other"})
@AutoConfigureMockMvc
class ApiOssControllerTest {

    private static final byte[] TEXT = "你好，对象存储".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private MockMvc mockMvc;

    private String upload(String name, byte[] content) throws Exception {
        // Returns the generated key from the upload reply, which most tests use as input.
        return JsonPath.read(body(multipart("/oss/upload").file(new MockMultipartFile("file", name, null, content))), "$.data.fileKey");
    }

    private String body(RequestBuilder request) throws Exception {
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private Object data(RequestBuilder request) throws Exception {
        return JsonPath.read(body(request), "$.data");
    }

    @Test
    void uploadStoresFile() throws Exception {
        // The bucket is expected to be the default provider's, and text/plain comes from the .txt
        // extension.
        mockMvc.perform(multipart("/oss/upload").file(new MockMultipartFile("file", "你好.txt", null, TEXT)))
                .andExpect(jsonPath("$.data.fileKey").value(endsWith(".txt")))
                .andExpect(jsonPath("$.data.bucket").value("yd-oss"))
                .andExpect(jsonPath("$.data.fileSize").value(TEXT.length))
                .andExpect(jsonPath("$.data.contentType").value("text/plain"));
    }

    @Test
    void urlServesStoredBytes() throws Exception {
        // 300,000 random bytes are fetched straight from the presigned link outside MockMvc, so
        // the link itself must work against the store.
        byte[] content = new byte[300_000];
        new Random().nextBytes(content);
        String url = (String) data(get("/oss/url").param("fileKey", upload("a.bin", content)).param("expirySeconds", "60"));
        assertArrayEquals(content, new URL(url).openStream().readAllBytes());
    }

    @Test
    void downloadWritesFile() throws Exception {
        String fileKey = upload("a.txt", TEXT);
        // The download is expected as raw bytes named after the generated key, not the uploaded
        // name.
        mockMvc.perform(get("/oss/download").param("fileKey", fileKey))
                .andExpect(header().string("Content-Disposition", "attachment; filename=\"" + fileKey + "\""))
                .andExpect(content().bytes(TEXT));
    }

    @Test
    void existsAnswersFromStore() throws Exception {
        assertEquals(true, data(get("/oss/exists").param("fileKey", upload("a.txt", TEXT))));
        assertEquals(false, data(get("/oss/exists").param("fileKey", "missing.txt")));
    }

    @Test
    void metadataComesFromStore() throws Exception {
        mockMvc.perform(get("/oss/metadata").param("fileKey", upload("a.txt", TEXT)))
                .andExpect(jsonPath("$.data.fileSize").value(TEXT.length))
                .andExpect(jsonPath("$.data.contentType").value("text/plain"))
                .andExpect(jsonPath("$.data.etag").value(DigestUtils.md5DigestAsHex(TEXT)));
    }

    @Test
    void deleteRemovesFile() throws Exception {
        String fileKey = upload("a.txt", TEXT);
        assertEquals(true, data(delete("/oss/delete").param("fileKey", fileKey)));
        assertEquals(false, data(get("/oss/exists").param("fileKey", fileKey)));
    }

    @Test
    void switchProviderChangesBucket() throws Exception {
        String fileKey = upload("a.txt", TEXT);
        assertEquals(true, data(post("/oss/switchProvider").param("providerName", "other")));
        try {
            // The key lives in the default bucket, so under the other provider it is not found.
            assertEquals(false, data(get("/oss/exists").param("fileKey", fileKey)));
        } finally {
            // Switches back to local in finally, so later tests in the shared context see the
            // default bucket again.
            data(post("/oss/switchProvider").param("providerName", "local"));
        }
    }

    @Test
    void errorPaths() throws Exception {
        // An unknown provider fails in binding, and the reply message wraps that exception text
        // with a prefix.
        assertEquals("切换OSS提供商失败: 未配置的OSS提供商: nope",
                JsonPath.read(body(post("/oss/switchProvider").param("providerName", "nope")), "$.msg"));
        // Metadata of a missing key fails with code 500, while deleting the same key below just
        // answers false.
        assertEquals(500, (int) JsonPath.read(body(get("/oss/metadata").param("fileKey", "missing.txt")), "$.code"));
        assertEquals(false, data(delete("/oss/delete").param("fileKey", "missing.txt")));
    }
}
