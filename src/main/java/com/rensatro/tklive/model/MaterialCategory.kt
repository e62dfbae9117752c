/*
 * Category tree node: pid names the parent, and children is null or holds nested categories.
 */
package com.rensatro.tklive.model

data class MaterialCategory(
    var id: String,                 //分类id
    var name: String,               //分类名称
    var pid: String,                //父类id
    var children: List<MaterialCategory>? = null   //子分类
)
