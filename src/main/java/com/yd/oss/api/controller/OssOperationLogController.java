package com.yd.oss.api.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * OSS 操作日志表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ossOperationLog")
public class OssOperationLogController {

}
