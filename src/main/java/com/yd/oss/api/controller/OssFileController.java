package com.yd.oss.api.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * OSS 文件表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ossFile")
public class OssFileController {

}
